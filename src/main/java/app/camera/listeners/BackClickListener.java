/*
 * Handles the back button on the camera preview screen by closing one layer per press. While a
 * fragment tagged "PREFERENCE_FRAGMENT" is attached it does nothing. Otherwise it hides, in order
 * of priority, the collage background, then the bottom container, then the more panel. Only when
 * none of these is open does it either call exitSettingsMode (when isCropOn is set) or finish the
 * activity with an exit animation. Hiding the collage or the bottom container also shows the
 * controls layout again in pro mode, in food mode, or when setting 12 is "night_on".
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Back button click listener for CameraPreviewActivity.
 */
public class BackClickListener implements View.OnClickListener {

    private final CameraPreviewActivity activity;

    public BackClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // The lookup is by tag. A non-null result means the fragment is attached, and the early
        // return below then skips every other branch.
        SettingsFragment settingsFragment = (SettingsFragment) activity.getFragmentManager()
                .findFragmentByTag("PREFERENCE_FRAGMENT");
        View collageBackground = activity.findViewById(R.id.rl_collage_bg);
        if (settingsFragment != null) {
            return;
        }
        // With isCropOn set, the sequence is the same as the one below, except that the last step
        // calls exitSettingsMode. In this state, back therefore never finishes the activity.
        if (activity.isCropOn) {
            if (collageBackground.getVisibility() == View.VISIBLE) {
                // Setting index 12 is compared with "night_on". If any of these three conditions
                // holds, the controls layout is made visible as the collage closes.
                if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                    activity.controlsLayout.setVisibility(View.VISIBLE);
                }
                collageBackground.setVisibility(View.GONE);
                return;
            } else {
                if (activity.bottomContainer.getVisibility() == View.VISIBLE) {
                    if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                        activity.controlsLayout.setVisibility(View.VISIBLE);
                    }
                    activity.bottomContainer.setVisibility(View.GONE);
                    return;
                } else if (activity.moreButton.isSelected()) {
                    activity.hideMorePanel();
                    return;
                } else {
                    activity.exitSettingsMode();
                    return;
                }
            }
        }
        // Priority is collage first, then bottom container, then more panel. Each press closes
        // only the first open one, so three open layers take three presses.
        if (collageBackground.getVisibility() == View.VISIBLE) {
            if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                activity.controlsLayout.setVisibility(View.VISIBLE);
            }
            collageBackground.setVisibility(View.GONE);
        } else {
            if (activity.bottomContainer.getVisibility() == View.VISIBLE) {
                if (activity.isProMode() || activity.isFoodEnabled() || activity.settingValues.get(12).equals("night_on")) {
                    activity.controlsLayout.setVisibility(View.VISIBLE);
                }
                activity.bottomContainer.setVisibility(View.GONE);
                return;
            } else if (activity.moreButton.isSelected()) {
                activity.hideMorePanel();
                return;
            } else {
                // An enter animation of 0 means no animation for the screen underneath;
                // activity_out plays on this screen as it leaves.
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
                return;
            }
        }
    }
}
