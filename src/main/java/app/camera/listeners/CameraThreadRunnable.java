/*
 * Runs on its own thread: it lowers that thread to background priority, then starts face detection
 * on the mode controller's renderer and applies the activity's camera mode.
 */
package app.camera.listeners;

import android.os.Process;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.camera.capture.CameraRenderer;
import app.camera.mode.ModeController;

/**
 * Starts face detection from a background-priority thread.
 */
public class CameraThreadRunnable implements Runnable {
    
    public final CameraPreviewActivity activity;
    
    public CameraThreadRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        // A missing holder or renderer skips the work, and any exception is swallowed, so the
        // thread ends quietly.
        try {
            ModeController holder = activity.cameraHolder;
            if (holder != null) {
                CameraRenderer engine = holder.engine;
                if (engine != null) {
                    engine.startFaceDetection();
                    engine.setFaceMode(activity.cameraMode);
                }
            }
        } catch (Exception ignored) {
        }
    }
}
