package app.audio.editor;

/**
 * Nudges the playhead 20 ms, refreshes thumbnails using the enabled flag, then clears enabled.
 */
public final class ViewRefreshRunnable implements Runnable {

    public final EditorRefreshRunnable owner;

    public ViewRefreshRunnable(EditorRefreshRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        // With more than 40 ms left it seeks forward 20 ms; otherwise it steps back 20 ms and
        // stays in range.
        if (this.owner.owner.playerControlView.getTotalDuration() -
                this.owner.owner.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControlView.seekTo(this.owner.owner.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControlView.seekTo(this.owner.owner.playerControlView.getTotalCurrentPosition() - 20L);
        }

        this.owner.owner.refreshThumbnails(this.owner.owner.enabled);
        this.owner.owner.progressRecyclerView.refreshLayout();
        this.owner.owner.enabled = false;
    }
}
