/*
 * Closes the template preview when its back control is clicked.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.TemplatePreviewActivity;

public class TemplatePreviewBackListener implements View.OnClickListener
{

    public final TemplatePreviewActivity activity;

    public TemplatePreviewBackListener(TemplatePreviewActivity activity)
    {
        this.activity = activity;
    }

    @Override
    public void onClick(View v)
    {
        activity.finish();

        // Called after finish so that the closing screen leaves with the activity_out animation
        // and the screen returned to gets no enter animation.
        activity.overridePendingTransition(0, R.anim.activity_out);

    }
}
