/*
 * Nudges the sticker fragment's player by 20 ms, reaching the fragment through the runnable that
 * posted this one, then asks the progress strip to lay out again. The step goes forward when more
 * than 40 ms remain before the end and backward otherwise. For example, at 9970 of 10000 ms only
 * 30 ms remain, so it seeks back to 9950.
 */
package app.audio.editor;

import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class ProgressSeekRunnable implements Runnable {
    public final DelayedPlaybackRunnable parent;

    public ProgressSeekRunnable(DelayedPlaybackRunnable parent) {
        this.parent = parent;
    }

    @Override // java.lang.Runnable
    public final void run() {
        StickerEditFragment stickerEditFragment = this.parent.fragment;
        long totalDuration = stickerEditFragment.playerControlView.getTotalDuration();
        if (totalDuration - stickerEditFragment.playerControlView.getTotalCurrentPosition() > 40) {
            CustomPlayerControlView playerControlView = stickerEditFragment.playerControlView;
            playerControlView.seekToPosition(playerControlView.getTotalCurrentPosition() + 20);
        } else {
            CustomPlayerControlView playerControlView = stickerEditFragment.playerControlView;
            playerControlView.seekToPosition(playerControlView.getTotalCurrentPosition() - 20);
        }
        this.parent.fragment.progressRecyclerView.requestLayout();
    }
}
