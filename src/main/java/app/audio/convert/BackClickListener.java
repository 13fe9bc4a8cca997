/*
 * Closes the list of videos that cannot be edited when clicked: onClick finishes the held
 * activity, then sets no enter animation and activity_out as the exit animation.
 */
package app.audio.convert;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.UnableEditVideoListActivity;

public class BackClickListener implements View.OnClickListener {
    public final UnableEditVideoListActivity activity;

    public BackClickListener(UnableEditVideoListActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
