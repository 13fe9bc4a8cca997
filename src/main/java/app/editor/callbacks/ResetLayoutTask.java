/*
 * Closes the edit panels, shows the main controls, makes the menu visible and refreshes the
 * layout. Unlike the other reset tasks, it leaves editorState unchanged.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ResetLayoutTask implements Runnable {

    public final VideoEditActivity activity;

    public ResetLayoutTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    public void run() {
        activity.closeEditPanels();
        activity.showMainControls();
        activity.setMenuVisibility(View.VISIBLE);
        activity.refreshLayout();
    }
}
