package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * Rewinds playback to the start, refreshes the player and shows the overlay as not playing.
 */
public final class VideoEditResetPlaybackTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditResetPlaybackTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void run() {
        this.activity.setPlayPosition(0);
        this.activity.refreshPlayer();
        // Passing false marks the overlay as paused after the rewind.
        this.activity.overlayFragment.updatePlayState(false);
    }
}
