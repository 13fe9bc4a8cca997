/*
 * Switches cameras on tap after hiding any hint. Taps that ClickThrottle reports as repeats for
 * the switch button's id are dropped. The switch runs only once the static isPreviewReady flag is
 * set. Any exception from switchCamera(0) is caught, so the tap then simply does nothing.
 */
package app.camera.listeners;

import android.view.View;

import app.display.ClickThrottle;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Objects;

public class SwitchCameraClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public SwitchCameraClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        Objects.requireNonNull(activity);
        activity.hideHint();
        if (ClickThrottle.isRepeatedClick(R.id.ib_switch_camera)) {
            return;
        }
        try {
            if (CameraPreviewActivity.isPreviewReady) {
                activity.switchCamera(0);
            }
        } catch (Exception ex) {

        }
    }
}
