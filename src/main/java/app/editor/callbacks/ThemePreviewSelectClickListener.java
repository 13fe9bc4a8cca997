/*
 * Starts picking images for a theme: it saves a preference flag marking the flow as coming from a
 * theme, resets the preview's edit mode and launches the image selector.
 */
package app.editor.callbacks;

import android.preference.PreferenceManager;
import android.view.View;

import app.camera.listeners.Analytics;

import com.pribelio.xvideostudio.vitavideoeditor.ThemePreviewActivity;

public class ThemePreviewSelectClickListener implements View.OnClickListener {
    public final ThemePreviewActivity activity;

    public ThemePreviewSelectClickListener(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {

        // apply() writes the flag asynchronously, and the in-memory preferences already hold it by
        // the time the selector screen reads them.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putBoolean("is_from_theme", true).apply();
        activity.editMode = -1;
        // Arguments are passed exactly as given: 1002, false and 30.
        Analytics.startImageSelector(activity, 1002, false, 30);

    }

}
