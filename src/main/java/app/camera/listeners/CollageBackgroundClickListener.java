/*
 * Toggles the collage background panel. A visible panel is hidden, and the controls row is
 * restored when pro, food or night mode is on. A hidden panel is opened through
 * updateCollageLayout(false), after crop settings are left, the hint is hidden and an analytics
 * event is logged.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Toggles the collage background panel.
 */
public class CollageBackgroundClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    
    public CollageBackgroundClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        View collageBackground = activity.findViewById(R.id.rl_collage_bg);
        if (collageBackground.getVisibility() == View.VISIBLE) {
            // Index 12 of settingValues holds the night scene state; any one of the three modes is
            // enough to bring the controls row back.
            if (activity.isProMode() || activity.isFoodEnabled() ||
                    activity.settingValues.get(12).equals("night_on")) {
                activity.controlsLayout.setVisibility(View.VISIBLE);
            }
            collageBackground.setVisibility(View.GONE);
        } else {
            if (activity.isCropOn) {
                activity.exitSettingsMode();
            }
            activity.hideHint();
            MobclickAgent.onEvent(activity, "main_click_ratio");
            activity.updateCollageLayout(false);
        }
    }
}
