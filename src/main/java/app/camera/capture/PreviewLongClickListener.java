/*
 * Handles long presses on the camera preview: with no pinch-scale gesture in progress and a tap
 * listener set, it checks that the listener casts to CameraActivityHolder and is non-null, and it
 * always consumes the press.
 */
package app.camera.capture;

import android.view.View;

import app.camera.listeners.CameraActivityHolder;

import java.util.Objects;

public class PreviewLongClickListener implements View.OnLongClickListener {

    public final CameraController controller;

    public PreviewLongClickListener(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public boolean onLongClick(View v) {
        if (!controller.scaleDetector.isInProgress()) {
            if (controller.tapListener != null) {
                Objects.requireNonNull((CameraActivityHolder) controller.tapListener);
            }
        }
        return true;
    }

}
