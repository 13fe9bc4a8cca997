/*
 * Handles the settings back button: with exactly one fragment on the back stack it finishes the
 * activity with the activity_out exit animation and no enter animation; otherwise it pops the top
 * fragment and resets the title to the camera settings string.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.SettingsActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class SettingsBackListener implements View.OnClickListener {
    public final SettingsActivity activity;

    public SettingsBackListener(SettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.getFragmentManager().getBackStackEntryCount() == 1) {
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        } else {
            activity.getFragmentManager().popBackStack();
            activity.titleText.setText(activity.getResources().getString(R.string.camera_settings));
        }
    }
}
