/*
 * Redraws the clip strip from its adapter, scrolls the timeline back to the start and refreshes
 * the player, in that order.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class RefreshPreviewRunnable implements Runnable {
    public final VideoEditActivity activity;

    public RefreshPreviewRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.sectionVideoAdapter.notifyDataSetChanged();
        activity.scrollTimelineTo(0);
        activity.refreshPlayer();
    }
}
