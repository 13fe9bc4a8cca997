/*
 * Click handler that logs an analytics event, hides the editor's panels and then shows the
 * background panel. It also pauses the player and sets the editor state code to 9.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

/**
 * Handles click on background edit button.
 */
public final class BackgroundEditClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public BackgroundEditClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "edit_click_background");
        activity.hidePanels();
        // Because the panels are hidden first, the background panel is left as the only one shown.
        activity.showPanel(activity.backgroundPanel);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).pausePlayback();
        activity.editorState = 9;
    }
}
