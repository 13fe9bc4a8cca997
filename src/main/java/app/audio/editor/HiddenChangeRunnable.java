package app.audio.editor;

import android.util.Log;

/**
 * Runs after a hidden-state change. It nudges the playhead 20 ms, refreshes thumbnails and clears
 * pendingFlag.
 */
public final class HiddenChangeRunnable implements Runnable {

    public final EditorRefreshRunnable owner;

    public HiddenChangeRunnable(EditorRefreshRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(this.owner.owner.logTag, "onhiddenChanged controlView.totalCurrentPosition = " +
                this.owner.owner.playerControlView.getTotalCurrentPosition());
        // Forward 20 ms when more than 40 ms remain, otherwise back 20 ms, to keep the seek within
        // the duration.
        if (this.owner.owner.playerControlView.getTotalDuration() -
                this.owner.owner.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControlView.seekTo(this.owner.owner.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControlView.seekTo(this.owner.owner.playerControlView.getTotalCurrentPosition() - 20L);
        }

        // Thumbnails are refreshed with the enabled flag, but only pendingFlag is cleared, so
        // enabled keeps its value.
        this.owner.owner.refreshThumbnails(this.owner.owner.enabled);
        this.owner.owner.progressRecyclerView.refreshLayout();
        this.owner.owner.pendingFlag = false;
    }
}
