/*
 * Timer task that, on each tick, queues a CaptureRunnable on the camera manager instead of
 * capturing on the timer thread.
 */
package app.camera.listeners;

import java.util.TimerTask;

public class CaptureTask extends TimerTask {
    public final CollageManager manager;
    public final long period;
    public CaptureTask(CollageManager manager, long period) {
        this.manager = manager;
        this.period = period;
    }

    @Override
    public void run() {
        this.manager.activity.cameraManager.enqueueRunnable(new CaptureRunnable(this));
    }
}
