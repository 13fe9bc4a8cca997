/*
 * Starts media selection for a template. It stores in the default shared preferences that the flow
 * came from a template and the template's video size, sets editMode to -1, and opens the image
 * selector with 1002, false and 30.
 */
package app.editor.callbacks;

import android.preference.PreferenceManager;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.TemplatePreviewActivity;

import app.camera.listeners.Analytics;

public class TemplateClickListener implements View.OnClickListener
{

    public final TemplatePreviewActivity activity;

    public TemplateClickListener(TemplatePreviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        // Each preference is written with its own apply, which updates the in-memory values at
        // once and writes them to disk in the background.
        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putBoolean("is_from_template", true)
                .apply();

        PreferenceManager.getDefaultSharedPreferences(activity)
                .edit()
                .putInt("template_video_size", activity.videoSize)
                .apply();

        activity.editMode = -1;
        Analytics.startImageSelector(activity, 1002, false, 30);

    }
}
