/*
 * One collage capture step: grabs a camera frame, mirrors it with flipBitmap, and hands it to the
 * collage manager while its timer is still active.
 */
package app.camera.listeners;

import android.graphics.Bitmap;

import app.camera.capture.CameraRenderer;

public class CaptureRunnable implements Runnable {
    public final CaptureTask captureTask;
    public CaptureRunnable(CaptureTask captureTask) {
        this.captureTask =captureTask;
    }

    @Override
    public void run() {
        captureTask.manager.activity.cameraManager.allocateSnapshot();
        CameraRenderer cameraRenderer = this.captureTask.manager.activity.cameraManager;
        Bitmap bitmap = cameraRenderer.flipBitmap(cameraRenderer.captureFrame());
        // A null timerTask means stopTimer already ran, so a frame captured after stopping is
        // dropped instead of added.
        if(this.captureTask.manager.timerTask != null) {
            if(this.captureTask.period > 0L) {
                this.captureTask.manager.activity.runOnUiThread(new RefreshRunnable(this));
            }
            this.captureTask.manager.addBitmap(bitmap);
        }
    }
}
