/*
 * Resets the editor to idle by removing the current fragment, showing the main controls, turning
 * off timeline editing and setting editorState to 0; DelayedResetClickListener runs it
 * synchronously.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ResetEditorTask implements Runnable {

    public final VideoEditActivity activity;

    public ResetEditorTask(VideoEditActivity activity) {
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
