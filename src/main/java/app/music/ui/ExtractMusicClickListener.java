/*
 * Opens ExtractMusicActivity from the music activity on click, sliding it in with activity_in
 * while the current screen gets no exit animation.
 */
package app.music.ui;

import android.content.Intent;
import android.view.View;

import com.base.common.music.ExtractMusicActivity;
import com.base.common.music.MusicActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ExtractMusicClickListener implements View.OnClickListener {
    public final MusicActivity activity;

    public ExtractMusicClickListener(MusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.startActivity(new Intent(activity, ExtractMusicActivity.class));
        // Placed right after startActivity so the transition applies to this launch.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
