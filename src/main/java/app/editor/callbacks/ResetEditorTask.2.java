package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * The rest of ResetEditorTask: the full run, which also takes the sticker timeline
 * (timelineFragment) out of editing. It moves back when the stickers join.
 */
final class ResetEditorTask {

    @Override
    public final void run() {
        activity.removeFragment(activity.currentFragment);
        activity.showMainControls();
        activity.timelineFragment.setEditing(false);
        activity.editorState = 0;
    }
}
