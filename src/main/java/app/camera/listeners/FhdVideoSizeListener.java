/*
 * Handles a tap on the FHD row of the video-size panel. It shows the controls layout again when
 * pro mode, the food option or the setting at index 12 equal to night_on is active, and hides the
 * bottom panel. It then marks FHD as the selected row among the five size rows by swapping icons
 * and text colors. Finally it stores the choice under the active camera's keys and reapplies the
 * preview ratio once the preferences are written.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FhdVideoSizeListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public FhdVideoSizeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        // Only these three states bring the controls layout back; otherwise its visibility is left
        // unchanged.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.controlsLayout.setVisibility(View.VISIBLE);
        }
        activity.bottomPanel.setVisibility(View.GONE);
        activity.currentSizeIcon.setImageResource(R.drawable.ic_video_fhd);
        activity.lightImageView.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd_sel);
        activity.size11Image.setImageResource(R.drawable.ic_video_item_1_1);
        activity.flashImageView.setImageResource(R.drawable.ic_video_item_hd);
        activity.soundImageView.setImageResource(R.drawable.ic_video_item_vga);
        // Exactly one label gets 0xff3d89fb and the other four get 0xffffffff, so the earlier
        // selection is cleared whichever row it was.
        activity.uhdLabel.setTextColor(0xffffffff);
        activity.fhdLabel.setTextColor(0xff3d89fb);
        activity.hdLabel.setTextColor(0xffffffff);
        activity.size11Text.setTextColor(0xffffffff);
        activity.vgaLabel.setTextColor(0xffffffff);
        // Front and rear cameras each keep their own changed flag and size key.
        if (activity.cameraManager.frontCamera) {
            // Both calls use the package's default preferences file, so the flag and the size end
            // up together even though one goes through CameraApplication.instance and the other
            // through the activity.
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_fhd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_fhd").apply();
        }
        activity.applyPreviewRatio("fs", 0);
    }
}
