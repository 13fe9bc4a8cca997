/*
 * Closes the draft screen on click by finishing the activity, with no enter animation and
 * activity_out as the exit animation.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class DraftCloseClick implements View.OnClickListener {
    public final DraftActivity activity;

    public DraftCloseClick(DraftActivity draftActivity) {
        this.activity = draftActivity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
