/*
 * Opens the speed panel in the editor. It logs an analytics event and sets the speed scale to the
 * current speed, then hides the other panels and shows the speed fragment. It puts the player into
 * editing mode, resets any managed audio and sets the editor state to 20.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import app.audio.editor.SpeedFragment;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class VideoEditSpeedClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditSpeedClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "effect_click_speed");
        SpeedFragment speedFragment = activity.speedFragment;
        float speed = activity.videoSpeed;
        // Only runs when the fragment's scale view already exists. The index is the speed minus
        // 0.5, so a speed of 1.0 gives index 0.5.
        if (speedFragment.scaleView != null) {
            speedFragment.scaleView.setNowIndex(speed - 0.5F);
        }
        activity.hidePanels();
        activity.showFragment(activity.speedFragment);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).setEditing(true);
        // Audio is reset only when the audio manager fragment has been created.
        if (activity.mAudioManagerFragment != null) {
            activity.mAudioManagerFragment.resetAllAudio();
        }
        // 20 is the editor state value this listener assigns for speed mode.
        activity.editorState = 20;
    }
}
