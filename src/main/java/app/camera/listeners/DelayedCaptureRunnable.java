package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Reopens the camera if the controller exists, so that it takes the settings of the mode just
 * entered (posted after pro mode's panel opens).
 */
public class DelayedCaptureRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public DelayedCaptureRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
            if (activity.cameraController3 != null) {
                activity.cameraController3.cameraManager.reconfigure();
            }

    }
}
