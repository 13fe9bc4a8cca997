/*
 * Seeks the GL player view's player to position 0 of the last window in its current timeline,
 * finding the view through the activity's cached view lookup.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class PlayerSeekTask implements Runnable {

    public final VideoEditActivity activity;

    public PlayerSeekTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    /**
     * Expects the timeline to hold at least one window; with none, the computed window index would
     * be -1.
     */
    @Override
    public final void run() {
        // Jump to the start of the last entry in the player's timeline
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.getCurrentTimeline().getWindowCount() - 1, 0L);
    }
}
