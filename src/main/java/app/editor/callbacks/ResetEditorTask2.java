/*
 * Resets playback and rebuilds the clip strip, then selects the first clip and refreshes the
 * player, so the selection is made on the rebuilt clips.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ResetEditorTask2 implements Runnable {
    public final VideoEditActivity activity;

    public ResetEditorTask2(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.resetPlayback();
        activity.refreshClips();
        activity.selectClip(0);
        activity.refreshPlayer();
    }
}
