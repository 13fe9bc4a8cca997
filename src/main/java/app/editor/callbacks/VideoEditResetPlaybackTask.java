package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * Rewinds playback to the start, refreshes the player and lays the overlay timeline out again.
 */
public final class VideoEditResetPlaybackTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditResetPlaybackTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void run() {
        this.activity.seekTo(0);
        this.activity.refreshPlayer();
        // The overlay timeline (the remove-background panel's) is laid out again for the clips,
        // without placeholders.
        this.activity.removeBgFragment.rebuildTimeline(false);
    }
}
