/*
 * Opens the trim/split fragment in split mode for the clip that CustomPlayerControlView marks as
 * current, but only for clips longer than 1000 ms. It records the index, sets editorState to 12,
 * shows the fragment with entryMode 1, loads the bean, hides the seek bar, switches to split and
 * refreshes the layout. Any exception is caught and shown as a toast.
 */
package app.editor.callbacks;

import android.util.Log;
import android.view.View;
import android.widget.Toast;

import app.audio.editor.TrimSplitFragment;
import app.music.model.toast.ToastUtils;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;

public final class SplitClickListener implements View.OnClickListener {

    public final VideoEditActivity activity;

    public SplitClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        try {
            // The duration is read before the bounds check below, so a bad index throws here and
            // ends in the catch toast. A clip of exactly 1000 ms is refused.
            if (VideoEditActivity.videoBeanList.get(CustomPlayerControlView.currentVideoIndex).duration > 1000) {
                VideoBean.currentTurnedOnlyIndex = CustomPlayerControlView.currentVideoIndex;
                Log.d("VideoEditActivity", "ll_split_layout mCurrentVideoIndex = " + CustomPlayerControlView.currentVideoIndex);
                Log.d("VideoEditActivity", "ll_split_layout videoBeanList.size = " + VideoEditActivity.videoBeanList.size());
                if (CustomPlayerControlView.currentVideoIndex < 0 || CustomPlayerControlView.currentVideoIndex >= VideoEditActivity.videoBeanList.size()) {
                    ToastUtils.makeText(activity, "Trim error,indexOutOfBoundsException", Toast.LENGTH_SHORT).show();
                    return;
                }
                // This split flow sets editorState 12. The trim listeners set 11 and 13, and the
                // reset tasks set it back to 0.
                activity.editorState = 12;
                TrimSplitFragment fragment = activity.trimSplitFragment;
                // entryMode is set before the fragment is shown and loads its bean; the plain trim
                // button sets 0.
                fragment.entryMode = 1;
                activity.showFragment(fragment);
                activity.trimSplitFragment.loadCurrentVideoBean();
                ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
                activity.trimSplitFragment.switchToSplit();
                activity.refreshLayout();
            } else {
                ToastUtils.makeText(activity, "Clip is too short to Split", Toast.LENGTH_SHORT).show();
            }
        } catch (Exception e) {
            // The toast text includes the exception's toString, so the user sees its type and
            // message.
            ToastUtils.makeText(activity, "Exception occurred:" + e, Toast.LENGTH_SHORT).show();
        }
    }
}
