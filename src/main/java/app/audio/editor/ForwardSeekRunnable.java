package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

/**
 * Nudges the playhead 20 ms so the frame redraws, then refreshes thumbnails and clears
 * needsRefresh.
 */
public final class ForwardSeekRunnable implements Runnable {

    public final SeekResetRunnable owner;

    public ForwardSeekRunnable(SeekResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        // Moves forward 20 ms only when more than 40 ms remain; otherwise it steps back 20 ms so
        // it never seeks past the end.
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
        this.owner.owner.needsRefresh = false;
    }
}
