/*
 * Closes the theme preview screen and plays the activity_out exit animation.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.ThemePreviewActivity;

public class ThemePreviewCloseListener implements View.OnClickListener {

    public final ThemePreviewActivity activity;

    public ThemePreviewCloseListener(ThemePreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // This has to run right after finish() to replace the default exit transition.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }

}
