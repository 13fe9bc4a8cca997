/*
 * A Runnable that asks the editor activity to rebuild its timeline and then update progress; it
 * holds no state of its own.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditRefreshTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditRefreshTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public void run() {
        this.activity.rebuildTimeline();
        this.activity.updateProgress();
    }
}
