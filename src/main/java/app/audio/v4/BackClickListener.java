/*
 * Handles the back button by closing the compress screen with a custom exit animation.
 */
package app.audio.v4;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.CompressActivity;

public class BackClickListener implements View.OnClickListener {
    public final CompressActivity activity;

    public BackClickListener(CompressActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.finish();
        // Must follow finish() so the transition applies to this exit: no enter animation, and
        // activity_out for the leaving screen.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
