/*
 * Switches the video editor to the ratio panel: it resets the scale panel's values, hides the
 * other panels, shows the ratio fragment and resets the player preview.
 */
package app.editor.callbacks;

import android.view.View;

import app.audio.editor.ScaleFragment;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class RatioClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public RatioClickListener(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        ScaleFragment scaleFragment = activity.scaleFragment;
        // A null scaleFragment is skipped.
        if (scaleFragment != null) {
            scaleFragment.resetValues();
        }
        // Hiding first keeps only the ratio fragment visible.
        activity.hidePanels();
        activity.showFragment(activity.ratioFragment);
        ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).resetPreview();
        MobclickAgent.onEvent(activity, "edit_click_ratio");
        // The editor state is set last, after the panel is shown.
        activity.editorState = 5;
    }
}
