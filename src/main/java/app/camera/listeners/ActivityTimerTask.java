/*
 * A TimerTask that hops from the timer thread to the UI thread and calls
 * prepareExposureCompensation, but only if the activity's autoHideTimerTask is still non-null when
 * the posted code runs.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import java.util.TimerTask;

/**
 * Timer task that runs on activity.
 */
public class ActivityTimerTask extends TimerTask {
    
    public final CameraPreviewActivity activity;
    
    public ActivityTimerTask(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void run() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.autoHideTimerTask != null) {
                    activity.prepareExposureCompensation();
                }
            }
        });
    }
}
