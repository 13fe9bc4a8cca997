/*
 * Resets the sticker fragment's progress strip to time zero. It then posts one follow-up runnable
 * on the fragment's UI handler: a view refresh after 200 ms when enabled is set, a hidden-change
 * step after 50 ms when pendingFlag is set, and otherwise a progress seek after 50 ms.
 */
package app.audio.editor;

import android.util.Log;

public final class DelayedPlaybackRunnable implements Runnable {
    public final StickerEditFragment fragment;

    public DelayedPlaybackRunnable(StickerEditFragment fragment) {
        this.fragment = fragment;
    }

    @Override // java.lang.Runnable
    public final void run() {
        try {
            this.fragment.progressRecyclerView.updateProgress(0, false, false);
            this.fragment.progressRecyclerView.setHeadPosition(0);
            StickerEditFragment stickerEditFragment = this.fragment;
            // enabled is tested before pendingFlag, so each run posts only one follow-up. Any
            // exception from the reset or the posting is swallowed.
            if (stickerEditFragment.enabled) {
                stickerEditFragment.uiHandler.postDelayed(new ViewRefreshRunnable(this), 200);
            } else if (stickerEditFragment.pendingFlag) {
                stickerEditFragment.uiHandler.postDelayed(new HiddenChangeRunnable(this), 50);
            } else {
                Log.d(stickerEditFragment.logTag, "onhiddenChanged 3");
                this.fragment.uiHandler.postDelayed(new ProgressSeekRunnable(this), 50);
            }
        } catch (Exception e) {
        }
    }
}
