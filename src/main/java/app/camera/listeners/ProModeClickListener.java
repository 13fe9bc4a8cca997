/*
 * Handles the pro mode button by stopping any video recording and then leaving whichever of pro,
 * food or night scene mode is on. The order of checks depends on isCollapsed.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.TextView;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Handles clicks on the pro mode button.
 */
public class ProModeClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    
    public ProModeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        activity.stopVideoRecording();
        // When collapsed, pro mode wins. Otherwise night scene is toggled first; if food mode is
        // also on, the label switches to food mode and the controls row stays visible. isCollapsed
        // is then cleared.
        if (activity.isCollapsed) {
            if (activity.isProMode()) {
                activity.exitProMode();
            } else {
                if (activity.settingValues.get(12).equals("night_on")) {
                    activity.toggleNightScene();
                    if (activity.isFoodEnabled()) {
                        final TextView proModeLabel = activity.findViewById(R.id.tv_pro_mode);
                        proModeLabel.setText(activity.getResources().getString(R.string.food_mode));
                        activity.controlsLayout.setVisibility(View.VISIBLE);
                    } else {
                        activity.controlsLayout.setVisibility(View.GONE);
                    }
                } else if (activity.isFoodEnabled()) {
                    activity.disableFoodMode();
                }
            }
            activity.isCollapsed = false;
        } else {
            // When not collapsed, food mode is checked before night. Disabling food while night is
            // on relabels the row for night scene and keeps it visible; night on its own is simply
            // toggled.
            if (activity.isProMode()) {
                activity.exitProMode();
            } else if (activity.isFoodEnabled()) {
                activity.disableFoodMode();
                if (activity.settingValues.get(12).equals("night_on")) {
                    final TextView proModeLabel = activity.findViewById(R.id.tv_pro_mode);
                    proModeLabel.setText(activity.getResources().getString(R.string.more_night_scene));
                    activity.controlsLayout.setVisibility(View.VISIBLE);
                } else {
                    activity.controlsLayout.setVisibility(View.GONE);
                }
            } else if (activity.settingValues.get(12).equals("night_on")) {
                activity.toggleNightScene();
            }
        }
    }
}
