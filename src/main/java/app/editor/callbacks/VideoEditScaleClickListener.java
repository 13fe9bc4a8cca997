/*
 * Switches the editor into scale mode. It logs an analytics event, hides the other panels, shows
 * the scale fragment with its saved values, hides and updates the player controls, pauses playback
 * and sets the editor state to 22.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class VideoEditScaleClickListener
       implements View.OnClickListener {

    public final VideoEditActivity activity;

    public VideoEditScaleClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "edit_click_scale");
        activity.hidePanels();
        activity.showFragment(activity.scaleFragment);
        // Saved values are loaded after the fragment has been shown.
        activity.scaleFragment.loadSavedValues();
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideControls();
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).updateProgress();
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).getPlayer().setPlayWhenReady(false);
        // 22 is the editor state value this listener assigns for scale mode.
        activity.editorState = 22;
    }
}
