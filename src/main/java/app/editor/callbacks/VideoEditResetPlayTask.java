/*
 * A Runnable that rewinds the editor to position 0 and then refreshes the player, so the refresh
 * starts from the beginning.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditResetPlayTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditResetPlayTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void run() {
        this.activity.seekTo(0);
        this.activity.refreshPlayer();
    }
}
