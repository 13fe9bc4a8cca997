/*
 * Keeps a reference to the preview activity for use as the effect adapter's click listener.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.effect.download.EffectAdapter;

public class PreviewCallbackAdapter implements EffectAdapter.OnEffectClickListener {
    public final CameraPreviewActivity activity;

    public PreviewCallbackAdapter(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
