/*
 * Click handler that steps the rear zoom through engine indices 0, 15 and 30 with matching icons.
 * The activity flags isAutoFlash, hasAutoFocusMode and flashEnabled hold the three states, and one
 * of them is expected to be true. Each click advances to the next state and sets the other two
 * false. Clicks before the preview is ready are ignored.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import camera.engine.CameraEngine;

/** Cycles the rear camera zoom between 1x, 2x and 3x.
 */
public class RearZoomClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public RearZoomClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CameraPreviewActivity.isPreviewReady) {
            // The order is isAutoFlash (index 0) to hasAutoFocusMode (15) to flashEnabled (30),
            // then back to isAutoFlash. If all three flags are false, the click changes nothing.
            if (activity.isAutoFlash) {
                activity.isAutoFlash = false;
                activity.hasAutoFocusMode = true;
                activity.flashEnabled = false;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_2x);
                CameraEngine engine = activity.cameraController3.cameraManager;
                // With a null engine, the flags and icon still advance but the zoom index is not
                // sent.
                if (engine != null) {
                    engine.setZoomIndex(15);
                }
            } else if (activity.hasAutoFocusMode) {
                activity.isAutoFlash = false;
                activity.hasAutoFocusMode = false;
                activity.flashEnabled = true;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_3x);
                CameraEngine engine = activity.cameraController3.cameraManager;
                if (engine != null) {
                    engine.setZoomIndex(30);
                }
            } else if (activity.flashEnabled) {
                activity.isAutoFlash = true;
                activity.hasAutoFocusMode = false;
                activity.flashEnabled = false;
                activity.rearCameraIcon.setImageResource(R.drawable.ic_rear_camera_faous_1x);
                CameraEngine engine = activity.cameraController3.cameraManager;
                if (engine != null) {
                    engine.setZoomIndex(0);
                }
            }
        }
    }
}
