/*
 * Handles a tap that leaves an effect panel. When the menu has a listener, it must be a
 * VideoEditActivity, or the cast throws. The handler restores the main controls and makes
 * ll_effect_item visible through ViewStringHelper. It then switches back to the panel for the
 * activity's editorState, clears the selected effect and resets effectIndex to 0. With no listener
 * the tap does nothing.
 */
package app.audio.editor;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.helper.ViewStringHelper;
import com.karumi.dexter.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import kotlin.jvm.internal.Intrinsics;

public final class EffectPanelClickListener implements View.OnClickListener {
    public final BottomDialogFragment editor;

    public EffectPanelClickListener(BottomDialogFragment container) {
        this.editor = container;
    }

    @Override
    public final void onClick(View v) {
        if (this.editor.listener != null) {
            VideoEditActivity activity = (VideoEditActivity) this.editor.listener;

            activity.showMainControls();

            FrameLayout bottomBarContainer = (FrameLayout) activity.findCachedViewById(R.id.content);
            String message = "content";
            LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow(bottomBarContainer, message, 8, activity,
                    com.pribelio.xvideostudio.vitavideoeditor.R.id.ll_effect_item);
            Intrinsics.checkNotNullExpressionValue(ll_effect_item, "ll_effect_item");
            ll_effect_item.setVisibility(View.VISIBLE);

            activity.switchPanel(activity.editorState);
            activity.clearSelectedEffect();
            activity.effectIndex = 0;
        }
    }
}
