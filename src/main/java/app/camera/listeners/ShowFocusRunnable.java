/*
 * Switches the preview into collage mode, reconfigures the camera engine, resets the camera
 * parameters, and grows the progress bar to 1.2 times its size over 350 ms. It also queues message
 * 275 on countdownHandler2 for when that animation ends; TakePhotoTouchListener removes the same
 * message when no long press is pending.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class ShowFocusRunnable implements Runnable {
    public final TakePhotoTouchListener target;

    public ShowFocusRunnable(TakePhotoTouchListener target) {
        this.target = target;
    }

    @Override
    public void run() {
        CameraPreviewActivity.isCollageMode = true;
        target.activity.cameraController3.cameraManager.reconfigure();
        target.activity.cameraParams.reset();
        target.activity.progressBar.setVisibility(View.VISIBLE);
        target.activity.progressBar.animate().scaleX(1.2f).scaleY(1.2f).setDuration(350).start();

        target.activity.countdownHandler2.sendEmptyMessageDelayed(275, 350);
    }
}
