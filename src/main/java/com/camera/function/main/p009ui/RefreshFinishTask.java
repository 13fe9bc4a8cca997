/*
 * Ends a ratio change by hiding the blurred mask view and refreshing the floating button, reaching
 * both through the chain of tasks back to the BlurCaptureTask that holds the mask and the
 * activity.
 */
package com.camera.function.main.p009ui;

import android.view.View;

/**
 * The ratio change's last step, half a second after the camera took the new ratio: the blurred
 * cover goes and the screen is laid out for the ratio.
 */
public class RefreshFinishTask implements Runnable {
    public final DelayedRefreshTask delayedRefreshTask;

    public RefreshFinishTask(DelayedRefreshTask delayedRefreshTask) {
        this.delayedRefreshTask = delayedRefreshTask;
    }

    @Override
    public void run() {
        BlurCaptureTask blurCaptureTask = this.delayedRefreshTask.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask;
        // GONE rather than INVISIBLE, so the mask also stops taking part in layout.
        blurCaptureTask.maskView.setVisibility(View.GONE);
        blurCaptureTask.activity.previewLayoutHelper.refreshFloatingButton();
    }
}
