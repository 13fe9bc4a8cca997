/*
 * Activity-bound handler: a message with what equal to 0 posts countdownRunnable onto the
 * activity's countdownHandler; other values do nothing beyond the base Handler call.
 */
package com.camera.function.main.p009ui;

import android.os.Handler;
import android.os.Message;

public class RefreshHandler extends Handler {
    public final CameraPreviewActivity activity;

    public RefreshHandler(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public void handleMessage(Message message) {
        super.handleMessage(message);
        if (message.what == 0) {
            this.activity.countdownHandler.post(this.activity.countdownRunnable);
        }
    }
}
