/*
 * Sticker listener that only holds the preview activity passed to it; it declares no callback
 * code.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class ActivityCallbackListener implements StickerAdapter.StickerListener {
    public final CameraPreviewActivity activity;

    public ActivityCallbackListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

}
