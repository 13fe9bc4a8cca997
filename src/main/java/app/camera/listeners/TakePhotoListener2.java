/*
 * Holds the preview activity for the take-photo button's touch callbacks and defines none of its
 * own.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.TakePhotoButton;

public class TakePhotoListener2 implements TakePhotoButton.TouchListener {

    public final CameraPreviewActivity activity;

    public TakePhotoListener2(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
