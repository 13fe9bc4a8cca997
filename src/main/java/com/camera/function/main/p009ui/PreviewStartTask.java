/*
 * Restarts the camera preview when run, walking from the held PreviewCallbackTask through the mask
 * animation and blur capture tasks to the activity's camera manager.
 */
package com.camera.function.main.p009ui;

/**
 * Runs on the GL thread before the next frame (PreviewCallbackTask queues it on the renderer's
 * root group): the camera's preview runs on under the masks, ahead of the UI step.
 */
public class PreviewStartTask implements Runnable {
    public final PreviewCallbackTask previewCallbackTask;

    public PreviewStartTask(PreviewCallbackTask previewCallbackTask) {
        this.previewCallbackTask = previewCallbackTask;
    }

    @Override
    public void run() {
        this.previewCallbackTask.maskAnimationTask.blurCaptureTask.activity.cameraController3.cameraManager.restartPreview();
    }
}
