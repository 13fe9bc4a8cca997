package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Takes a picture if the controller exists; posted for delayed or timed capture.
 */
public class DelayedCaptureRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public DelayedCaptureRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
            if (activity.cameraController3 != null) {
                activity.cameraController3.controller.capture();
            }

    }
}
