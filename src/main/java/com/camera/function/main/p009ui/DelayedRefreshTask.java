/*
 * Last UI-thread step of the ratio-change chain: it applies the ratio index held by
 * BlurCaptureTask to the camera controller, then schedules RefreshFinishTask on the decor view 500
 * ms later.
 */
package com.camera.function.main.p009ui;

public class DelayedRefreshTask implements Runnable {
    public final UiPostTask uiPostTask;

    public DelayedRefreshTask(UiPostTask uiPostTask) {
        this.uiPostTask = uiPostTask;
    }

    @Override
    public void run() {
        // applyRatio is bracketed by beginUpdate and endUpdate on cameraParams, so the call stays
        // inside that update pair.
        this.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.cameraParams.beginUpdate();
        this.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.cameraController3.applyRatio(this.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.index);
        this.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.cameraParams.endUpdate();
        this.uiPostTask.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.getWindow().getDecorView().postDelayed(new RefreshFinishTask(this), (long) 500);
    }
}
