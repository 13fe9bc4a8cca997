/*
 * Queued through the renderer's enqueueRunnable, it posts a DelayedRefreshTask to the UI thread,
 * where the new ratio gets applied.
 */
package com.camera.function.main.p009ui;

public class UiPostTask implements Runnable {
    public final PreviewShowTask previewShowTask;

    public UiPostTask(PreviewShowTask previewShowTask) {
        this.previewShowTask = previewShowTask;
    }

    @Override
    public void run() {
        this.previewShowTask.uiDispatchTask.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.runOnUiThread(new DelayedRefreshTask(this));
    }
}
