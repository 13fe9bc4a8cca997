/*
 * Pushes the activity's current flashMode to the camera engine, but only when the controller
 * exists and reports that mode as supported; otherwise it does nothing.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import camera.engine.CameraEngine;

/**
 * Updates the camera flash mode.
 */
public class CameraUpdateRunnable implements Runnable {
    
    public final CameraPreviewActivity activity;
    
    public CameraUpdateRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        if (activity.cameraController3 != null && 
                activity.cameraController3.supportsSceneMode(activity.flashMode)) {
            CameraEngine engine = activity.cameraController3.cameraManager;
            // A null engine is skipped rather than causing a failure.
            if (engine != null) {
                engine.setFlashMode(activity.flashMode);
            }
        }
    }
}
