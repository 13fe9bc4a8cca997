/*
 * Queued by PreviewCallbackTask through runOnDraw, it only switches to the UI thread by posting a
 * PreviewShowTask with runOnUiThread.
 */
package com.camera.function.main.p009ui;

public class UiDispatchTask implements Runnable {
    public final PreviewCallbackTask previewCallbackTask;

    public UiDispatchTask(PreviewCallbackTask previewCallbackTask) {
        this.previewCallbackTask = previewCallbackTask;
    }

    @Override
    public void run() {
        this.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.runOnUiThread(new PreviewShowTask(this));
    }
}
