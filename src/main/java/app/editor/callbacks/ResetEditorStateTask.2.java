package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

/**
 * The rest of ResetEditorStateTask: the full run, which also takes the sticker timeline
 * (timelineFragment) out of editing. It moves back when the stickers join.
 */
final class ResetEditorStateTask {

    @Override
    public final void run() {
        activity.removeFragment(activity.currentFragment);
        activity.showMainControls();
        activity.timelineFragment.setEditing(false);
        activity.editorState = 0;
    }
}
