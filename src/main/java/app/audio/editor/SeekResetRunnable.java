package app.audio.editor;

/**
 * Scrolls the track to the start, then posts one delayed nudge runnable chosen by needsRefresh
 * (isFirstShow) first, then isLoaded.
 */
public final class SeekResetRunnable implements Runnable {

    public final MultiTrackEditFragment owner;

    public SeekResetRunnable(MultiTrackEditFragment owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        try {
            this.owner.progressRecyclerView.scrollToTime(0);
            this.owner.progressRecyclerView.setHeadPosition(0);
            // The refresh case waits 200 ms, longer than the 50 ms of the other cases, before
            // seeking.
            if (this.owner.isFirstShow) {
                this.owner.handler.postDelayed(new ForwardSeekRunnable(this), 200L);
            } else if (this.owner.isLoaded) {
                this.owner.handler.postDelayed(new BackwardSeekRunnable(this), 50L);
            } else {
                this.owner.handler.postDelayed(new TrackRefreshRunnable(this), 50L);
            }
        } catch (Exception e) {
            // ignored
        }
    }
}
