/*
 * Runs after playback starts. It moves the player position by 20 units, rebuilds the timeline,
 * requests a new layout and clears the pending-update flag, all on the outer object reached
 * through owner.owner.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class SeekRunnable implements Runnable {
    public final PlayerStartRunnable owner;

    public SeekRunnable(PlayerStartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Nudges the position forward, or backward near the end, so the player refreshes.
        if (owner.owner.playerControl.getTotalDuration() - owner.owner.playerControl.getTotalCurrentPosition() > 40) {
            CustomPlayerControlView playerControl = owner.owner.playerControl;
            playerControl.seekToPosition(playerControl.getTotalCurrentPosition() + 20L);
        } else {
            CustomPlayerControlView playerControl = owner.owner.playerControl;
            playerControl.seekToPosition(playerControl.getTotalCurrentPosition() - 20L);
        }

        owner.owner.rebuildTimeline(owner.owner.isFirstLoad);
        owner.owner.timelineView.requestLayout();
        // The flag is cleared only after the rebuild and the layout request have been issued.
        owner.owner.pendingUpdate = false;
    }
}
