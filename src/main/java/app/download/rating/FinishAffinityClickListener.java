/*
 * Click handler that calls finishAffinity on the given activity, closing it along with the
 * activities beneath it in its task that share its affinity.
 */
package app.download.rating;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.download.activity.Act_Back;

public final class FinishAffinityClickListener implements View.OnClickListener {
    public final Act_Back activity;

    public FinishAffinityClickListener(Act_Back activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finishAffinity();
    }
}
