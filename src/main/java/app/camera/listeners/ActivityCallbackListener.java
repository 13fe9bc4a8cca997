package app.camera.listeners;

import app.effect.download.StickerAdapter;
import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Sticker adapter callback bound to the preview activity; no callback methods are declared here.
 */
public class ActivityCallbackListener implements StickerAdapter.Callback {
    public final CameraPreviewActivity activity;

    public ActivityCallbackListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

}
