/*
 * Runs for a RemoveBgFragment through its PlayerStartRunnable. It moves the player 20 ms forward,
 * or 20 ms back when 40 ms or less remain. It then rebuilds the timeline, drops bubbles outside
 * the range, and clears isFirstLoad so only the first rebuild passes true.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class SeekRunnable2 implements Runnable {
    public final PlayerStartRunnable task;

    public SeekRunnable2(PlayerStartRunnable task) {
        this.task = task;
    }

    @Override
    public void run() {
        // Nudge the player by 20 ms, backwards when near the end
        if (this.task.owner.playerControl.getTotalDuration() - this.task.owner.playerControl.getTotalCurrentPosition() > 40L) {
            CustomPlayerControlView playerControl = this.task.owner.playerControl;
            playerControl.seekToPosition(playerControl.getTotalCurrentPosition() + 20L);
        } else {
            CustomPlayerControlView playerControl = this.task.owner.playerControl;
            playerControl.seekToPosition(playerControl.getTotalCurrentPosition() - 20L);
        }
        RemoveBgFragment owner = this.task.owner;
        owner.rebuildTimeline(owner.isFirstLoad);
        this.task.owner.timelineView.removeOutOfRangeBubbles();
        this.task.owner.isFirstLoad = false;
    }
}
