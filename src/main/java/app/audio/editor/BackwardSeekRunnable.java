/*
 * SeekResetRunnable posts this 50 ms after scrolling the track to zero, when isFirstShow is false
 * and isLoaded is true; it reaches MultiTrackEditFragment through owner.owner.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

/**
 * Same 20 ms nudge and track redraw as the forward case, but it clears isLoaded instead of
 * isFirstShow.
 */
public final class BackwardSeekRunnable implements Runnable {

    public final SeekResetRunnable owner;

    public BackwardSeekRunnable(SeekResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Steps forward unless within 40 ms of the end: with duration 1000, position 500 goes to
        // 520, but 970 goes to 950.
        if (this.owner.owner.playerControlView.getTotalDuration() -
                this.owner.owner.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() - 20L);
        }

        this.owner.owner.loadThumbnails(this.owner.owner.isFirstShow);
        MultiTrackProgressRecyclerView trackView = this.owner.owner.progressRecyclerView;
        trackView.requestLayout();
        trackView.invalidate();
        // Once isLoaded is cleared, later resets with isFirstShow still false post
        // TrackRefreshRunnable instead of this runnable.
        this.owner.owner.isLoaded = false;
    }
}
