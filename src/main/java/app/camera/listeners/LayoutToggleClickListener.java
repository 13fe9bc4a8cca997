/*
 * Toggles the bottom panel. A missing or hidden panel is shown after the more panel and crop
 * settings are closed, and the controls row hides while pro, food or night mode is on. A visible
 * panel is hidden, and the controls row comes back.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.LinearLayout;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Handles layout toggle (collapse/expand).
 */
public class LayoutToggleClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    
    public LayoutToggleClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        LinearLayout bottomPanel = activity.bottomPanel;
        // A null bottomPanel takes this branch, so the else branch below only ever runs with a
        // non-null, visible panel.
        if (bottomPanel == null || bottomPanel.getVisibility() != View.VISIBLE) {
            if (activity.isMorePanelShowing()) {
                activity.hideMorePanel();
            }
            if (activity.isCropOn) {
                activity.exitSettingsMode();
            }
            if (activity.isProMode() || activity.isFoodEnabled() ||
                    activity.settingValues.get(12).equals("night_on")) {
                activity.controlsLayout.setVisibility(View.GONE);
            }
            if (activity.bottomPanel != null) {
                activity.bottomPanel.setVisibility(View.VISIBLE);
            }
            // Layout visibility is refreshed after the panel is shown.
            activity.updateLayoutVisibility();
        } else {
            if (activity.isProMode() || activity.isFoodEnabled() ||
                    activity.settingValues.get(12).equals("night_on")) {
                activity.controlsLayout.setVisibility(View.VISIBLE);
            }
            activity.bottomPanel.setVisibility(View.GONE);
        }
    }
}
