/*
 * A Runnable that switches to the scale panel without resetting ScaleFragment values, setting
 * editorState to 18 only after the panel is shown.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class VideoEditSwitchStateTask implements Runnable {
    public final VideoEditActivity activity;

    public VideoEditSwitchStateTask(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void run() {
        this.activity.hidePanels();
        this.activity.showScalePanel();
        this.activity.editorState = 18;
    }
}
