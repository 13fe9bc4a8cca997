/*
 * Opens the adjust effect panel on click. It logs an analytics event, hides any open panels, opens
 * activity.adjustPanel and pauses the player view. It then sets editorState to 4, which
 * ShowEffectPanelTask passes to switchPanel before it resets the value to 0.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class AdjustEffectClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public AdjustEffectClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(activity, "effect_click_adjust");
        activity.hidePanels();
        activity.openEffectPanel(activity.adjustPanel);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).pausePlayback();
        activity.editorState = 4;
    }
}
