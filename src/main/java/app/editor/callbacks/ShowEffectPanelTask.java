/*
 * Switches from the edit panels to the effect panel chosen by the last effect click, hiding the
 * content frame and showing the effect item row.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.karumi.dexter.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class ShowEffectPanelTask implements Runnable {
    public final VideoEditActivity activity;

    public ShowEffectPanelTask(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {

        activity.closeEditPanels();
        ((FrameLayout) activity.findCachedViewById(R.id.content)).setVisibility(View.GONE);
        ((LinearLayout) activity.findCachedViewById(com.pribelio.xvideostudio.vitavideoeditor.R.id.ll_effect_item)).setVisibility(View.VISIBLE);
        // switchPanel has to read editorState, such as the 2, 3 or 4 set by the effect click
        // listeners, before the value is reset to 0 two lines below.
        activity.switchPanel(activity.editorState);
        activity.refreshLayout();
        activity.editorState = 0;
    }
}
