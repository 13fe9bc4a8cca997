/*
 * Click handler for the 1:1 entry in the video size panel. It first shows controlsLayout again in
 * pro, food or night mode and hides bottomPanel. It then marks only the 1:1 item as selected, with
 * the selected icon and highlight text, while the other four items keep their plain icons and
 * white text. Next it saves video_size_1_1 for the active front or rear camera. Last, it applies a
 * 1x1 preview ratio.
 */
package app.camera.listeners;

import android.graphics.Color;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class VideoSize1x1Listener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public VideoSize1x1Listener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Entry 12 of settingValues is compared with night_on; in any of these three modes the
        // controls layout is made visible again.
        if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
            activity.controlsLayout.setVisibility(View.VISIBLE);
        }
        activity.bottomPanel.setVisibility(View.GONE);
        activity.currentSizeIcon.setImageResource(R.drawable.ic_video_1_1);
        activity.lightImageView.setImageResource(R.drawable.ic_video_item_uhd);
        activity.fhdIcon.setImageResource(R.drawable.ic_video_item_fhd);
        activity.size11Image.setImageResource(R.drawable.ic_video_item_1_1_sel);
        activity.flashImageView.setImageResource(R.drawable.ic_video_item_hd);
        activity.soundImageView.setImageResource(R.drawable.ic_video_item_vga);
        activity.uhdLabel.setTextColor(Color.WHITE);
        activity.fhdLabel.setTextColor(Color.WHITE);
        activity.hdLabel.setTextColor(Color.WHITE);
        // The 1:1 label gets the highlight colour 0xFF3D89FB, the same value VideoSize4x3Listener
        // gives the VGA label.
        activity.size11Text.setTextColor(0xFF3D89FB);
        activity.vgaLabel.setTextColor(Color.WHITE);
        // Front and rear cameras keep separate size keys, so the choice applies only to the camera
        // in use. A matching boolean change flag is set for the same camera.
        if (activity.cameraManager.frontCamera) {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_front_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("front_camera_video_size", "video_size_1_1").apply();
        } else {
            PreferenceManager.getDefaultSharedPreferences(CameraApplication.instance).edit().putBoolean("change_rear_video_size", true).apply();
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putString("rear_camera_video_size", "video_size_1_1").apply();
        }
        // applyPreviewRatio runs last, after the size is saved and the panel is updated.
        activity.applyPreviewRatio("1x1", 0);

    }
}
