/*
 * Starts a ratio-change sequence. It grabs a preview frame from the activity's camera renderer,
 * flips it, and hands the bitmap to MaskAnimationTask on the UI thread. Its fields carry the mask
 * view, ratio string and ratio index down the chained tasks.
 */
package com.camera.function.main.p009ui;

import android.graphics.Bitmap;
import android.view.View;

import app.camera.capture.CameraRenderer;

public class BlurCaptureTask implements Runnable {
    public final CameraPreviewActivity activity;
    public final View maskView;
    public final String aspectRatio;
    public final int index;

    public BlurCaptureTask(CameraPreviewActivity cameraPreviewActivity, View view, String str, int i) {
        this.activity = cameraPreviewActivity;
        this.maskView = view;
        this.aspectRatio = str;
        this.index = i;
    }

    @Override
    public void run() {
        this.activity.cameraManager.allocateSnapshot();
        CameraRenderer cameraRenderer = this.activity.cameraManager;
        Bitmap flipBitmap = cameraRenderer.flipBitmap(cameraRenderer.captureFrame());
        this.activity.runOnUiThread(new MaskAnimationTask(this, flipBitmap));
    }
}
