/*
 * Opens the art fx panel on click, after logging an analytics event and hiding the other panels,
 * and pauses the player view so the preview stops while the panel is used. The editorState of 3 it
 * leaves behind is the value ShowEffectPanelTask later passes to switchPanel.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class ArtEffectClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public ArtEffectClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(activity, "effect_click_art_fx");
        activity.hidePanels();
        activity.openEffectPanel(activity.artFxPanel);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).pausePlayback();
        activity.editorState = 3;
    }
}
