/*
 * Opens the filter panel from the effects bar. It logs effect_click_filter, hides the other
 * panels, shows the filter fragment, prepares the GL player for filter preview, and sets
 * editorState to 1 last.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

public final class VideoEditFilterClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditFilterClick(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "effect_click_filter");
        this.activity.hidePanels();
        this.activity.showEffectFragment(this.activity.filterFragment);
        ((GlPlayerView) this.activity.findCachedViewById(R.id.player_view_mp)).prepareFilterPreview();
        this.activity.editorState = 1;
    }
}
