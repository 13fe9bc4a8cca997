/*
 * Clears the visible effect by applying the filter named "None". On a tap, when the menu has a
 * listener (cast to VideoEditActivity), it restores the main controls and adds a FilterItem
 * spanning 0 to the activity's totalDuration to the player's filter list. It then redraws the
 * current frame, shows ll_effect_item again and switches to the panel for the activity's
 * editorState. Unlike EffectPanelClickListener, it leaves the selected effect and effectIndex
 * unchanged.
 */
package app.audio.editor;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import app.common.dialog.VideoPlayerView;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterItem;
import app.helper.ViewStringHelper;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import kotlin.jvm.internal.Intrinsics;
import app.util.common.DisplayUtilKt;

public final class NoneEffectClickListener implements View.OnClickListener {
    public final BottomDialogFragment editor;

    public NoneEffectClickListener(BottomDialogFragment container) {
        this.editor = container;
    }

    @Override
    public final void onClick(View v) {
        if (this.editor.listener != null) {
            VideoEditActivity activity = (VideoEditActivity) this.editor.listener;

            activity.showMainControls();

            Context applicationContext = activity.getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext, "applicationContext");
            // The filter is built from the application context, not the activity, and is looked up
            // by the name "None".
            GlFilter glFilter = DisplayUtilKt.createEffectFilter("None", applicationContext);

            VideoPlayerView glPlayerView = (GlPlayerView) activity.findCachedViewById(R.id.player_view_mp);

            long playerSliceDuration = activity.totalDuration;
            // Apply the "None" filter over the whole video
            FilterItem filterItem = new FilterItem(0L, playerSliceDuration, glFilter);
            glPlayerView.filterList.addFilter(filterItem);
            // Redraw after adding the filter so the frame on screen reflects it without waiting
            // for playback.
            glPlayerView.refreshFrame();

            FrameLayout bottomBarContainer = (FrameLayout) activity.findCachedViewById(com.karumi.dexter.R.id.content);
            String message = "content";
            LinearLayout ll_effect_item = (LinearLayout) ViewStringHelper.intrinsicsFrameLayoutThenShow(bottomBarContainer, message, 8, activity, R.id.ll_effect_item);
            Intrinsics.checkNotNullExpressionValue(ll_effect_item, "ll_effect_item");
            ll_effect_item.setVisibility(View.VISIBLE);

            activity.switchPanel(activity.editorState);
        }
    }
}
