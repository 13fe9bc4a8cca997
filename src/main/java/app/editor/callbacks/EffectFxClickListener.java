/*
 * Opens the fx effect panel on click, after logging an analytics event, hiding the other panels
 * and pausing the player view. The editorState of 2 it leaves behind is what ShowEffectPanelTask
 * hands to switchPanel.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class EffectFxClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public EffectFxClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(activity, "effect_click_fx");
        activity.hidePanels();
        activity.openEffectPanel(activity.fxPanel);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).pausePlayback();
        activity.editorState = 2;
    }
}
