/*
 * Supplies a CameraController.SwipeListener bound to one preview activity; the class body declares
 * no callback methods of its own, only the final activity field.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.capture.CameraController;

/** Holding reference to the CameraPreviewActivity.
 */
public class CameraActivityHolder2 implements CameraController.SwipeListener {
    public final CameraPreviewActivity activity;

    public CameraActivityHolder2(CameraPreviewActivity activity) {
        this.activity = activity;
    }

}
