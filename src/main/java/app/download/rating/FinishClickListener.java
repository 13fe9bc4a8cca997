/*
 * Click handler that closes only the given activity through finish, leaving the rest of the task's
 * back stack in place.
 */
package app.download.rating;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

public final class FinishClickListener implements View.OnClickListener {
    public final Act_Back activity;

    public FinishClickListener(Act_Back activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
