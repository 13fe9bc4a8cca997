/*
 * Click handler for the front flash setting. It cycles frontFlashMode from front_flash_off to
 * front_flash_on, then to front_led_on and back to off. Each step updates
 * CameraApplication.frontFlashOn, the button icon and the preference_front_flash string together.
 * Entering front_led_on resets the exposure bar and the stored front exposure, then shows the
 * exposure, beauty and colour temperature controls. Leaving it calls resetFlashButton. Clicks do
 * nothing before the preview is ready or in pro mode.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;
import camera.engine.CameraEngine;
import app.music.model.toast.ToastUtils;

/** Cycles flash modes for the front camera.
 */
public class FrontFlashToggleListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FrontFlashToggleListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (CameraPreviewActivity.isPreviewReady) {
            activity.hideHint();
            String resType = CameraApplication.channelId;
            if (!activity.isProMode()) {
                // When isCropOn is set, exitSettingsMode runs before the flash mode changes.
                if (activity.isCropOn) activity.exitSettingsMode();
                // A frontFlashMode outside the three known values matches no branch, so the click
                // changes nothing.
                if (activity.frontFlashMode.equals("front_flash_off")) {
                    CameraApplication.frontFlashOn = true;
                    activity.frontFlashMode = "front_flash_on";
                    activity.flashButton.setImageResource(R.drawable.ic_flash_on);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_front_flash", "front_flash_on").apply();
                    MobclickAgent.onEvent(activity, "main_click_frontflash");
                } else if (activity.frontFlashMode.equals("front_flash_on")) {
                    CameraApplication.frontFlashOn = false;
                    MobclickAgent.onEvent(activity, "main_click_led");
                    CameraEngine.CameraCapabilities caps = activity.cameraController3.cameraManager.queryCapabilities();
                    // If the engine returns no capabilities, the bar and the stored exposure keep
                    // their values and an error toast is shown, but the switch to LED mode still
                    // goes ahead.
                    if (caps != null) {
                        // The progress is ceil(maxExposure / 2) minus minExposure. For a range of
                        // -12 to 12 that is 6 - (-12) = 18.
                        activity.exposureSeekBar.setProgress((int) Math.ceil((double) caps.maxExposure / 2) - caps.minExposure);
                        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("front_camera_exposure", 0).apply();
                    } else {
                        // A failing toast is caught so it cannot stop the mode switch that
                        // follows.
                        try {
                            ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
                        } catch (Exception ignored) {

                        }
                    }
                    activity.flashButton.setSelected(true);
                    activity.flashButton.setImageResource(R.drawable.ic_led_on);
                    // LED mode shows the exposure bar, beauty icon and second colour temperature
                    // icon and hides the exposure lock button; INVISIBLE keeps that button's
                    // layout space.
                    activity.exposureSeekBar.setVisibility(View.VISIBLE);
                    activity.exposureLockButton.setVisibility(View.INVISIBLE);
                    activity.beautyIconView.setVisibility(View.VISIBLE);
                    activity.colorTempIcon2.setVisibility(View.VISIBLE);
                    activity.frontFlashMode = "front_led_on";
                    activity.flashButton.setImageResource(R.drawable.ic_led_on);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_front_flash", "front_led_on").apply();
                } else if (activity.frontFlashMode.equals("front_led_on")) {
                    // resetFlashButton runs before the off icon is set, so the icon set here is
                    // the one that stays.
                    CameraApplication.frontFlashOn = false;
                    activity.resetFlashButton();
                    activity.frontFlashMode = "front_flash_off";
                    activity.flashButton.setImageResource(R.drawable.ic_flash_off);
                    PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("preference_front_flash", "front_flash_off").apply();
                }
            }
        }
    }

}
