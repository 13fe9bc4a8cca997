/*
 * Wraps a SurfaceTexture on the given GL texture and forwards its frame callbacks to an optional
 * listener.
 */
package app.gl;

import android.graphics.SurfaceTexture;

public class SurfaceTextureWrapper implements SurfaceTexture.OnFrameAvailableListener {
	public SurfaceTexture st;
	public SurfaceTexture.OnFrameAvailableListener listener;

	
	public SurfaceTextureWrapper(int texId) {
		st = new SurfaceTexture(texId);
		st.setOnFrameAvailableListener(this);
	}

	@Override
	public void onFrameAvailable(SurfaceTexture surfaceTexture) {
		// Copied to a local so the null check and the call see the same listener.
		SurfaceTexture.OnFrameAvailableListener listener = this.listener;
		if (null != listener) {
			listener.onFrameAvailable(st);
		}
	}

}
