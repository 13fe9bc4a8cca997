/*
 * UI-thread step posted by CaptureRunnable that shows the activity's capture flash overlay,
 * dropping any exception it throws.
 */
package app.camera.listeners;

public class RefreshRunnable implements Runnable {
    public final CaptureRunnable captureRunnable;
    public RefreshRunnable(CaptureRunnable captureRunnable) {
        this.captureRunnable = captureRunnable;
    }

    @Override
    public void run() {
       try {
            this.captureRunnable.captureTask.manager.activity.showCaptureFlashOverlay();
        }catch (Exception exception) {}
    }
}
