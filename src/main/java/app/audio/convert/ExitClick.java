/*
 * Closes the convert activity on click and swaps the default closing transition for the app's exit
 * animation.
 */
package app.audio.convert;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.ConvertActivity;

public class ExitClick implements View.OnClickListener {

    private final ConvertActivity activity;

    public ExitClick(ConvertActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Called right after finish() so it applies to this closing transition; 0 means no enter
        // animation for the screen below.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
