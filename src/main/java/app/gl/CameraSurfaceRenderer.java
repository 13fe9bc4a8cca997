/*
 * Renderer for a GLSurfaceView that is told when the camera's SurfaceTexture has a new frame.
 */
package app.gl;

import android.graphics.SurfaceTexture;
import android.opengl.GLSurfaceView;

import app.filter.shader.EnvelopeHeader;

/**
 * 	相机渲染器
 */
public class CameraSurfaceRenderer extends BaseRenderer implements SurfaceTexture.OnFrameAvailableListener {
	
	public final GLSurfaceView surfaceView;
	public TextureDrawer drawer;
	public EnvelopeHeader filter;

	public int textureId;
	public SurfaceTextureWrapper surfaceTexture;
	public FrameListener listener = null;
	public boolean frameAvailable = false;
	
	public CameraSurfaceRenderer(GLSurfaceView surfaceView) {
		this.surfaceView = surfaceView;
	}
	
	@Override
	public synchronized void onFrameAvailable(SurfaceTexture st) {
		// Marks a pending frame and asks the view to draw; requestRender only matters when the
		// view renders on demand.
		this.frameAvailable = true;
		this.surfaceView.requestRender();
	}
	
	public interface FrameListener {
	}

}
