/*
 * Handles clicks on the camera preview: with no pinch-scale gesture in progress and a tap listener
 * set, it only checks that the listener casts to CameraActivityHolder and is non-null.
 */
package app.camera.capture;

import android.view.View;

import app.camera.listeners.CameraActivityHolder;

import java.util.Objects;

public class PreviewClickListener implements View.OnClickListener {

    public final CameraController controller;

    public PreviewClickListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        if (!controller.scaleDetector.isInProgress()) {
            if (controller.tapListener != null) {
                Objects.requireNonNull((CameraActivityHolder) controller.tapListener);
            }
        }
    }

}
