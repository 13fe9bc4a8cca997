/*
 * Opens ImageClipFragment for the current clip. After a bounds check on the current video index,
 * it records the index, sets editorState 13, shows the fragment and gives it the clip's bean. It
 * then hides the seek bar and play button, pauses playback and passes that bean to loadClip.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.Toast;

import app.music.model.toast.ToastUtils;
import app.audio.editor.ImageClipFragment;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class TrimClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public TrimClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An out-of-range index shows a toast and returns before any state is changed.
        if (CustomPlayerControlView.currentVideoIndex < 0 || CustomPlayerControlView.currentVideoIndex >= VideoEditActivity.videoBeanList.size()) {
            ToastUtils.makeText(activity, "Trim error,indexOutOfBoundsException", Toast.LENGTH_SHORT).show();
            return;
        }
        // This shared index is what the bean lookup and the loadClip call below both read.
        VideoBean.currentTurnedOnlyIndex = CustomPlayerControlView.currentVideoIndex;
        activity.editorState = 13;
        // The fragment is shown before its videoBean is set.
        activity.showFragment(activity.imageClipFragment);
        ImageClipFragment fragment = activity.imageClipFragment;
        try {
            fragment.videoBean = VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex);
        } catch (IndexOutOfBoundsException e) {
            // A failed lookup only shows a toast and leaves the fragment's previous videoBean in
            // place; the rest of the method still runs.
            ToastUtils.makeText(fragment.getContext(), "Trim error,indexOutOfBoundsException", Toast.LENGTH_SHORT).show();
        }
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hidePlayButton();
        // Playback is paused before loadClip is given the selected bean.
        activity.pausePlayer();
        activity.loadClip(VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex));
    }
}
