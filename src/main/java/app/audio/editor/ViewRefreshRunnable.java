/*
 * Nudges the playhead 20 ms, refreshes thumbnails with the fragment's enabled flag and requests a
 * layout on the track.
 */
package app.audio.editor;

public final class ViewRefreshRunnable implements Runnable {

    public final DelayedPlaybackRunnable owner;

    public ViewRefreshRunnable(DelayedPlaybackRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // With duration 500, position 100 moves to 120, while position 480 moves back to 460.
        if (this.owner.fragment.playerControlView.getTotalDuration() -
                this.owner.fragment.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.fragment.playerControlView.seekToPosition(this.owner.fragment.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.fragment.playerControlView.seekToPosition(this.owner.fragment.playerControlView.getTotalCurrentPosition() - 20L);
        }

        this.owner.fragment.refreshThumbnails(this.owner.fragment.enabled);
        this.owner.fragment.progressRecyclerView.requestLayout();
        // Clearing enabled after the refresh means any later run passes false to refreshThumbnails
        // unless something sets the flag again.
        this.owner.fragment.enabled = false;
    }
}
