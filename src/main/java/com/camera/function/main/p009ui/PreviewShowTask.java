/*
 * Runs on the UI thread and passes a new UiPostTask to cameraManager.enqueueRunnable, the next
 * link of the ratio-change chain.
 */
package com.camera.function.main.p009ui;

public class PreviewShowTask implements Runnable {
    public final UiDispatchTask uiDispatchTask;

    public PreviewShowTask(UiDispatchTask uiDispatchTask) {
        this.uiDispatchTask = uiDispatchTask;
    }

    @Override
    public void run() {
        this.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.cameraManager.enqueueRunnable(new UiPostTask(this));
    }
}
