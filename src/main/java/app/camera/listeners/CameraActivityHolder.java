/*
 * Supplies a CameraController.TapListener that is bound to one preview activity; the class
 * declares no callback methods, only the final activity field.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.capture.CameraController;

/** Holding reference to the CameraPreviewActivity.
 */
public class CameraActivityHolder implements CameraController.TapListener {
    public final CameraPreviewActivity activity;

    public CameraActivityHolder(CameraPreviewActivity activity) {
        this.activity = activity;
    }

}
