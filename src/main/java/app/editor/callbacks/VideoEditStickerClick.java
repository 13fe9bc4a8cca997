/*
 * Handles the editor's sticker button. After logging the click and hiding open panels, it chooses
 * between two paths by stickerCount. With stickers present it shows only the timeline, in state
 * 10. With none it enters state 7, shows the timeline together with the sticker menu, hides the
 * seek bar and play button, and pauses the player.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class VideoEditStickerClick implements View.OnClickListener {
    public final VideoEditActivity activity;

    public VideoEditStickerClick(VideoEditActivity videoEditActivity) {
        this.activity = videoEditActivity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "edit_click_sticker");
        this.activity.hidePanels();
        // stickerCount is decremented by VideoEditBubbleListener on each delete; any value above
        // zero skips the menu, and zero or below opens it.
        if (this.activity.stickerCount > 0) {
            this.activity.editorState = 10;
            this.activity.showFragment(this.activity.timelineFragment);
            return;
        }
        // Player controls are hidden and playback paused only on this path, after both fragments
        // are shown.
        this.activity.editorState = 7;
        this.activity.showFragment(this.activity.timelineFragment);
        this.activity.showFragment(this.activity.stickerMenuFragment);
        ((CustomPlayerControlView) this.activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
        ((CustomPlayerControlView) this.activity.findCachedViewById(R.id.player_control_view)).hidePlayButton();
        ((CustomPlayerControlView) this.activity.findCachedViewById(R.id.player_control_view)).getPlayer().setPlayWhenReady(false);
    }
}
