package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

/**
 * Same 20 ms nudge and track redraw as the forward case, but it clears initialized instead of
 * needsRefresh.
 */
public final class BackwardSeekRunnable implements Runnable {

    public final SeekResetRunnable owner;

    public BackwardSeekRunnable(SeekResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Moves forward 20 ms only when more than 40 ms remain, otherwise back 20 ms, so the seek
        // stays inside the timeline.
        if (this.owner.owner.playerControl.getTotalDuration() -
                this.owner.owner.playerControl.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControl.seekTo(this.owner.owner.playerControl.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControl.seekTo(this.owner.owner.playerControl.getTotalCurrentPosition() - 20L);
        }

        this.owner.owner.refreshThumbnails(this.owner.owner.needsRefresh);
        MultiTrackProgressRecyclerView trackView = this.owner.owner.multiTrackView;
        trackView.requestLayout();
        trackView.invalidate();
        this.owner.owner.initialized = false;
    }
}
