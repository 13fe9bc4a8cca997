/*
 * Moves the player to window trackIndex at position 100 ms, unless the player is already on that
 * window, and then refreshes the clip adapter so it matches the new window. Any exception is
 * swallowed, so a failed seek leaves the player and the adapter as they were.
 */
package app.editor.callbacks;

import android.util.Log;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class MusicSeekTask implements Runnable {
    public final VideoEditActivity activity;
    public final int trackIndex;

    public MusicSeekTask(VideoEditActivity activity, int trackIndex) {
        this.activity = activity;
        this.trackIndex = trackIndex;
    }

    @Override
    public void run() {
        try {
            // When the player already sits on trackIndex, nothing happens, so repeated posts for
            // the same window do not seek again.
            if (((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player == null || ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.getCurrentWindowIndex() != trackIndex) {
                // An index below 0 or at or above the count from
                // player.getCurrentTimeline().getWindowCount() returns without seeking.
                if (trackIndex < 0 || trackIndex >= ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.getCurrentTimeline().getWindowCount()) {
                    return;
                }
                if (((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player != null) {
                    ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(trackIndex, 100L);
                    Log.e("juli ", "music " + trackIndex);
                }
                // The adapter is refreshed only when the window index differed, including when the
                // seek was skipped because the player was null.
                activity.sectionVideoAdapter.notifyDataSetChanged();
            }
        } catch (Exception ignored) {
        }
    }
}
