/*
 * Close button handler: it finishes the activity, then sets no enter animation and uses
 * activity_out as the exit animation.
 */
package app.music.ui;

import android.view.View;

import com.base.common.music.ExtractMusicActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class CloseClickListener implements View.OnClickListener {

    public final ExtractMusicActivity activity;

    public CloseClickListener(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
