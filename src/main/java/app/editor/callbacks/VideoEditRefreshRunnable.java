/*
 * Reposts a refresh of the editor: it refreshes the player first and then the layout.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditRefreshRunnable implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditRefreshRunnable(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.refreshPlayer();
        activity.refreshLayout();
    }
}
