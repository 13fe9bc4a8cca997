/*
 * Runs 120 ms after the masks are laid out and queues two tasks through the renderer's runOnDraw,
 * PreviewStartTask before UiDispatchTask, which continues the chain.
 */
package com.camera.function.main.p009ui;

public class PreviewCallbackTask implements Runnable {
    public final MaskAnimationTask maskAnimationTask;

    public PreviewCallbackTask(MaskAnimationTask maskAnimationTask) {
        this.maskAnimationTask = maskAnimationTask;
    }

    @Override
    public void run() {
        this.maskAnimationTask.blurCaptureTask.activity.cameraManager.rootGroup.runOnDraw(new PreviewStartTask(this));
        this.maskAnimationTask.blurCaptureTask.activity.cameraManager.rootGroup.runOnDraw(new UiDispatchTask(this));
    }
}
