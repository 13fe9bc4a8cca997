/*
 * Handles the UHD row of the video-size panel like the FHD and HD rows, restoring the controls
 * layout in the same three states and highlighting UHD. Unlike them it has no front-camera branch:
 * it always sets change_rear_video_size and stores video_size_uhd under rear_camera_video_size,
 * whichever camera is active.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class UhdVideoSizeListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public UhdVideoSizeListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.controlsLayout.setVisibility(View.VISIBLE);
        }
        activity.bottomPanel.setVisibility(View.GONE);
        activity.currentSizeIcon.setImageResource(R.drawable.ic_video_uhd);
        // lightImageView holds the UHD row icon and gets its selected variant; every other row
        // icon is reset to plain.
        activity.lightImageView.setImageResource(R.drawable.ic_video_item_uhd_sel);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.size11Image.setImageResource(R.drawable.ic_video_item_1_1);
        activity.flashImageView.setImageResource(R.drawable.ic_video_item_hd);
        activity.soundImageView.setImageResource(R.drawable.ic_video_item_vga);
        // Only uhdLabel takes 0xff3d89fb; the other four labels return to 0xffffffff.
        activity.uhdLabel.setTextColor(0xff3d89fb);
        activity.fhdLabel.setTextColor(0xffffffff);
        activity.hdLabel.setTextColor(0xffffffff);
        activity.size11Text.setTextColor(0xffffffff);
        activity.vgaLabel.setTextColor(0xffffffff);
        PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_rear_video_size", true).apply();
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_uhd").apply();
        // Runs after both preference writes, with the same fs and 0 arguments as the other size
        // handlers.
        activity.applyPreviewRatio("fs", 0);
    }
}
