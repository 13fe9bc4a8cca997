/*
 * Closes the theme screen on click: it finishes the activity, then overrides the transition so the
 * screen exits with the activity_out animation and no enter animation.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.ThemeActivity;

public class ThemeBackClickListener implements View.OnClickListener
{
    public final ThemeActivity activity;

    public ThemeBackClickListener(ThemeActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();

        activity.overridePendingTransition(0, R.anim.activity_out);

    }
}
