/*
 * SeekResetRunnable posts this 50 ms after scrolling the track to zero, when both isFirstShow and
 * isLoaded are false. It nudges the playhead and redraws the track without loading thumbnails or
 * changing either flag, so later resets take this branch again while both stay false.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;

public final class TrackRefreshRunnable implements Runnable {

    public final SeekResetRunnable owner;

    public TrackRefreshRunnable(SeekResetRunnable owner) {
        this.owner = owner;
    }

    @Override
    public void run() {
        if (this.owner.owner.playerControlView.getTotalDuration() -
                this.owner.owner.playerControlView.getTotalCurrentPosition() > 40L) {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() + 20L);
        } else {
            this.owner.owner.playerControlView.seekToPosition(this.owner.owner.playerControlView.getTotalCurrentPosition() - 20L);
        }

        MultiTrackProgressRecyclerView trackView = this.owner.owner.progressRecyclerView;
        trackView.requestLayout();
        trackView.invalidate();
    }
}
