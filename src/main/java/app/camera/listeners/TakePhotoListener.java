/*
 * Take-photo button listener that only stores the preview activity passed in; it adds no click
 * code itself.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.TakePhotoButton;

public class TakePhotoListener implements TakePhotoButton.ClickListener {
    public final CameraPreviewActivity activity;

    public TakePhotoListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

}
