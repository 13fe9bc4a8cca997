/*
 * Resets the owner's timeline to the start, then schedules one follow-up on uiHandler:
 * SeekRunnable2 after 200 ms on first load, SeekRunnable after 50 ms when an update is pending,
 * otherwise SeekStepRunnable after 50 ms.
 */
package app.audio.editor;

public final class PlayerStartRunnable implements Runnable {

    public final RemoveBgFragment owner;

    public PlayerStartRunnable(RemoveBgFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.timelineView.updateProgress(0, false, false);
            this.owner.timelineView.setHeadPosition(0);
            if (this.owner.isFirstLoad) {
                this.owner.uiHandler.postDelayed(new SeekRunnable2(this), 200);
            } else if (this.owner.pendingUpdate) {
                this.owner.uiHandler.postDelayed(new SeekRunnable(this), 50);
            } else {
                this.owner.uiHandler.postDelayed(new SeekStepRunnable(this), 50);
            }
        } catch (Exception e) {
            return;
        }
    }
}
