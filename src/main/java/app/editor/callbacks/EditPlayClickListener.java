/*
 * Button handler that closes the editor's edit panels and then opens the sticker edit panel. With
 * no stickers it also shows the trim and split panel, hides the control view's seek bar and play
 * button, and pauses playback.
 */
package app.editor.callbacks;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class EditPlayClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public EditPlayClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.closeEditPanels();
        // Any sticker present sets state 10; none sets state 8, the same value the init step uses
        // for multi-clip projects.
        if (activity.stickerCount > 0) {
            activity.editorState = 10;
            activity.showFragment(activity.stickerEditFragment);
        } else {
            activity.editorState = 8;
            activity.showFragment(activity.stickerEditFragment);
            activity.showFragment(activity.trimSplitFragment);
            ((CustomPlayerControlView)activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
            ((CustomPlayerControlView)activity.findCachedViewById(R.id.player_control_view)).hidePlayButton();
            ((CustomPlayerControlView)activity.findCachedViewById(R.id.player_control_view)).getPlayer().setPlayWhenReady(false);
        }
    }
}
