/*
 * Click handler that toggles the front camera zoom between index 0 with the 1x icon and index 15
 * with the 2x icon. The activity flags autoRotate and frontCameraHover hold the two states, and
 * each click swaps them.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import camera.engine.CameraEngine;

/** Cycles zoom settings for the front camera.
 */
public class FrontZoomClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontZoomClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CameraPreviewActivity.isPreviewReady) {
            // If neither flag is set, no branch runs and the click does nothing.
            if (activity.autoRotate) {
                activity.autoRotate = false;
                activity.frontCameraHover = true;
                activity.focusIndicator.setImageResource(R.drawable.ic_front_camera_faous_2x);
                CameraEngine engine = activity.cameraController3.cameraManager;
                // With no engine, the flags and icon still switch but no zoom index is sent.
                if (engine != null) {
                    engine.setZoomIndex(15);
                }
            } else if (activity.frontCameraHover) {
                activity.autoRotate = true;
                activity.frontCameraHover = false;
                activity.focusIndicator.setImageResource(R.drawable.ic_front_camera_faous_1x);
                CameraEngine engine = activity.cameraController3.cameraManager;
                if (engine != null) {
                    engine.setZoomIndex(0);
                }
            }
        }
    }

}
