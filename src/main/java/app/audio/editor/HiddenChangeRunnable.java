/*
 * Nudges the playhead of the fragment reached through DelayedPlaybackRunnable by 20 ms, logging
 * the position before the seek. It then refreshes thumbnails with the current enabled flag,
 * requests a layout and clears pendingFlag. Unlike ViewRefreshRunnable, it leaves enabled
 * unchanged.
 */
package app.audio.editor;

import android.util.Log;

public final class HiddenChangeRunnable implements Runnable {

    public final DelayedPlaybackRunnable owner;

    public HiddenChangeRunnable(DelayedPlaybackRunnable owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void run() {
        Log.d(this.owner.fragment.logTag, "onhiddenChanged controlView.totalCurrentPosition = " +
                this.owner.fragment.playerControlView.getTotalCurrentPosition());
        // With duration 1000, position 990 is within 40 ms of the end, so the seek goes back to
        // 970.
        if (this.owner.fragment.playerControlView.getTotalDuration() -
                this.owner.fragment.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.fragment.playerControlView.seekToPosition(this.owner.fragment.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.fragment.playerControlView.seekToPosition(this.owner.fragment.playerControlView.getTotalCurrentPosition() - 20L);
        }

        this.owner.fragment.refreshThumbnails(this.owner.fragment.enabled);
        this.owner.fragment.progressRecyclerView.requestLayout();
        this.owner.fragment.pendingFlag = false;
    }
}
