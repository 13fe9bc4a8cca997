/*
 * SeekResetRunnable posts this 200 ms after scrolling the track to zero, whenever isFirstShow is
 * set, so this runnable takes priority over the isLoaded path.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

/**
 * Nudges the playhead 20 ms so the frame redraws, then refreshes thumbnails and clears
 * isFirstShow.
 */
public final class ForwardSeekRunnable implements Runnable {

    public final SeekResetRunnable owner;

    public ForwardSeekRunnable(SeekResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // The nudge goes forward unless fewer than 41 ms remain: with duration 300, position 100
        // becomes 120, while position 270 becomes 250.
        if (this.owner.owner.playerControlView.getTotalDuration() -
                this.owner.owner.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() - 20L);
        }

        // isFirstShow is still true at this point, because it is cleared only after the thumbnails
        // load.
        this.owner.owner.loadThumbnails(this.owner.owner.isFirstShow);
        MultiTrackProgressRecyclerView trackView = this.owner.owner.progressRecyclerView;
        trackView.requestLayout();
        trackView.invalidate();
        // From now on, resets choose BackwardSeekRunnable when isLoaded is set and
        // TrackRefreshRunnable otherwise.
        this.owner.owner.isFirstShow = false;
    }
}
