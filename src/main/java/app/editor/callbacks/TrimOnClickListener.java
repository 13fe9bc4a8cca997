/*
 * Opens TrimSplitFragment in trim mode for the current clip. After a bounds check, it records the
 * index, sets editorState 11, shows the fragment with entryMode 0 and editMode 0, and, if the
 * fragment has a listener, pauses playback and loads the clip through it. It then shows the trim
 * range bar in place of the split bar and copies the bean's trim start and end to the range bar
 * and the fragment's player control view.
 */
package app.editor.callbacks;

import android.view.View;
import android.widget.Toast;

import app.audio.editor.TrimSplitFragment;
import app.music.model.toast.ToastUtils;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class TrimOnClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public TrimOnClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // An out-of-range index shows a toast and returns before the fragment or editorState is
        // touched.
        if (CustomPlayerControlView.currentVideoIndex < 0 || CustomPlayerControlView.currentVideoIndex >= VideoEditActivity.videoBeanList.size()) {
            ToastUtils.makeText(activity, "Trim error,indexOutOfBoundsException", Toast.LENGTH_SHORT).show();
            return;
        }
        VideoBean.currentTurnedOnlyIndex = CustomPlayerControlView.currentVideoIndex;
        activity.editorState = 11;
        TrimSplitFragment fragment = activity.trimSplitFragment;
        // entryMode 0 marks a trim entry here; the split button sets 1.
        fragment.entryMode = 0;
        activity.showFragment(fragment);
        activity.trimSplitFragment.loadCurrentVideoBean();
        ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
        fragment = activity.trimSplitFragment;
        fragment.editMode = 0;
        TrimSplitFragment.ClipListener listener = fragment.listener;
        if (listener != null) {
            // The listener is cast to VideoEditActivity, so any other listener type would throw a
            // ClassCastException, which nothing here catches.
            VideoEditActivity editActivity = (VideoEditActivity) listener;
            editActivity.pausePlayer();
            VideoBean videoBean = VideoEditActivity.videoBeanList.get(VideoBean.currentTurnedOnlyIndex);
            editActivity.loadClip(videoBean);
        }
        // Trim times are pushed into the range bar only while it is still hidden, for example when
        // coming from split. If it is already visible, its current handles are kept. Layout and
        // invalidate make it redraw with the new values.
        if (fragment.trimRangeBar.getVisibility() == View.GONE) {
            fragment.trimRangeBar.setTrimStartTime(fragment.currentVideoBean.trimStartTime);
            fragment.trimRangeBar.setTrimEndTime(fragment.currentVideoBean.trimEndTime);
            fragment.trimRangeBar.requestLayout();
            fragment.trimRangeBar.invalidate();
        }
        // Only one range bar is visible at a time, so the split bar is hidden before the trim bar
        // is shown.
        fragment.splitRangeBar.setVisibility(View.GONE);
        fragment.trimRangeBar.setVisibility(View.VISIBLE);
        // Unlike the range bar, the player control view gets the bean's trim times on every click.
        fragment.playerControlView.setTrimStartTime(fragment.currentVideoBean.trimStartTime);
        fragment.playerControlView.setTrimEndTime(fragment.currentVideoBean.trimEndTime);
        activity.refreshLayout();
    }
}
