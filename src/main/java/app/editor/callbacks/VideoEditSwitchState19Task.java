/*
 * A Runnable form of the music-panel switch; unlike the click listener, it hides panels and shows
 * music before setting editorState to 19.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditSwitchState19Task implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditSwitchState19Task(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void run() {
        this.activity.hidePanels();
        this.activity.showMusicFragment();
        this.activity.editorState = 19;
    }
}
