/*
 * Closes the music activity on click and plays the activity_out exit animation, with no animation
 * for the screen underneath.
 */
package app.music.ui;

import android.view.View;

import com.base.common.music.MusicActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class CloseActivityClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public CloseActivityClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // This call has to follow finish to apply to this exit; the 0 means no enter animation.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
