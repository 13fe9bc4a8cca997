/*
 * Opens or closes the more panel, using the selected state of moreButton as the record of whether
 * it is open. Opening hides the collage background and, in pro, food or night mode, the controls
 * row. It also leaves crop settings, shows the panel, marks the button selected and refreshes the
 * camera parameters shortly after. Closing goes through hideMorePanel.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.FrameLayout;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Click listener for the "More" button.
 */
public class MoreButtonClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    
    public MoreButtonClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.hideHint();
        if (!activity.moreButton.isSelected()) {
            SharedPreferences pref = PreferenceManager.getDefaultSharedPreferences(activity);
            // Only the first opening resets slot 1 of settingValues to hdr_off or hdr_useless;
            // this is tracked by first_open_more, which defaults to true. The flag is then written
            // as false, so later openings leave slot 1 alone.
            if (pref.getBoolean("first_open_more", true)) {
                if (activity.isHdrSupported()) {
                    activity.settingValues.set(1, "hdr_off");
                } else {
                    activity.settingValues.set(1, "hdr_useless");
                }
                activity.hdrAdapter.notifyDataSetChanged();
                
                PreferenceManager.getDefaultSharedPreferences(activity)
                        .edit()
                        .putBoolean("first_open_more", false)
                        .apply();
            }
            
            MobclickAgent.onEvent(activity, "main_click_more");
            activity.hideCollageBackground();
            if (activity.isProMode() || activity.isFoodEnabled() ||
                    activity.settingValues.get(12).equals("night_on")) {
                activity.controlsLayout.setVisibility(View.GONE);
            }
            if (activity.isCropOn) {
                activity.exitSettingsMode();
            }
            ((FrameLayout) activity.findViewById(R.id.rl_more)).setVisibility(View.VISIBLE);
            activity.moreButton.setSelected(true);
            activity.moreButton.setImageResource(R.drawable.ic_more_slt);
            // The refresh runs 100 ms later on the button's message queue and is skipped if
            // cameraParams is null by then.
            activity.moreButton.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (activity.cameraParams != null) {
                        activity.cameraParams.refresh();
                    }
                }
            }, 100L);
        } else {
            activity.hideMorePanel();
        }
    }
}
