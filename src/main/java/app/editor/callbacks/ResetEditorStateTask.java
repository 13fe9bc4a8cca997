/*
 * Returns the video editor to idle: removes the current fragment, shows the main controls, ends
 * timeline editing and sets editorState back to 0, in that order.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ResetEditorStateTask implements Runnable {

    public final VideoEditActivity activity;

    public ResetEditorStateTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.removeFragment(activity.currentFragment);
        activity.showMainControls();
        activity.timelineFragment.setEditing(false);
        activity.editorState = 0;
    }
}
