/*
 * On click, finishes the template screen and plays activity_out as its exit animation, with no
 * enter animation.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.TemplateActivity;

public class TemplateCloseClickListener implements View.OnClickListener {

    public final TemplateActivity activity;

    public TemplateCloseClickListener(TemplateActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // This comes right after finish() so that it applies to this closing transition.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
