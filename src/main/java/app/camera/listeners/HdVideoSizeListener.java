/*
 * Handles a tap on the HD row of the video-size panel. It restores the controls layout in pro,
 * food or index-12 night_on state, and closes the bottom panel. It then highlights HD among the
 * five size rows. Finally it writes video_size_hd plus a changed flag for the front or rear camera
 * and reapplies the preview ratio with fs and 0.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class HdVideoSizeListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public HdVideoSizeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }


    @Override
    public void onClick(View v) {
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.controlsLayout.setVisibility(View.VISIBLE);
        }
        activity.bottomPanel.setVisibility(View.GONE);
        // The current-size icon shows HD; each row icon is reset to its plain variant except the
        // HD one.
        activity.currentSizeIcon.setImageResource(R.drawable.ic_video_hd);
        activity.lightImageView.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.size11Image.setImageResource(R.drawable.ic_video_item_1_1);
        // flashImageView holds the HD row icon here, so this line selects that row; soundImageView
        // holds the VGA row icon.
        activity.flashImageView.setImageResource(R.drawable.ic_video_item_hd_sel);
        activity.soundImageView.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdLabel.setTextColor(0xffffffff);
        activity.fhdLabel.setTextColor(0xffffffff);
        // Only hdLabel takes 0xff3d89fb; the rest go back to 0xffffffff.
        activity.hdLabel.setTextColor(0xff3d89fb);
        activity.size11Text.setTextColor(0xffffffff);
        activity.vgaLabel.setTextColor(0xffffffff);
        // The frontCamera flag picks which pair of keys is written; apply() saves them
        // asynchronously.
        if (activity.cameraManager.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_hd").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_hd").apply();
        }
        // Runs after both preference writes, matching the FHD and UHD handlers.
        activity.applyPreviewRatio("fs", 0);

    }
}
