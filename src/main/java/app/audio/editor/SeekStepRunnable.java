/*
 * Nudges the player 20 units from its current position, forward when more than 40 units remain,
 * otherwise backward, then requests a timeline layout. With duration 1000 at position 970, 30
 * remain, so it seeks to 950.
 */
package app.audio.editor;

public final class SeekStepRunnable implements Runnable {

    public final PlayerStartRunnable owner;

    public SeekStepRunnable(PlayerStartRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        long duration = this.owner.owner.playerControl.getTotalDuration();
        long cur = this.owner.owner.playerControl.getTotalCurrentPosition();
        if ((duration - cur) > 40) {
            this.owner.owner.playerControl.seekToPosition(this.owner.owner.playerControl.getTotalCurrentPosition() + 20);
        } else {
            this.owner.owner.playerControl.seekToPosition(this.owner.owner.playerControl.getTotalCurrentPosition() - 20);
        }
        this.owner.owner.timelineView.requestLayout();
    }
}
