/*
 * Hides the current fragment rather than removing it, shows the main controls and sets editorState
 * to 0. The timeline's editing flag is left as it is.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ResetStateTask implements Runnable {

    public final VideoEditActivity activity;

    public ResetStateTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        activity.hideFragment(activity.currentFragment);
        activity.showMainControls();
        activity.editorState = 0;
    }
}
