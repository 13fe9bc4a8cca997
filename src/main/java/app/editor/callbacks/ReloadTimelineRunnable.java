/*
 * Reloads the clips, then rebuilds the timeline, scrolls it back to the start and refreshes the
 * player, in that order.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ReloadTimelineRunnable implements Runnable {
    public final VideoEditActivity activity;

    public ReloadTimelineRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshClips();
        activity.rebuildTimeline();
        activity.scrollTimelineTo(0);
        activity.refreshPlayer();
    }
}
