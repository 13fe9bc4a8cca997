/*
 * Tapping a transition button opens the editor's transition fragment for that clip. In order, it
 * shows the fragment, selects the clip, hides the seek bar and logs an analytics event. It then
 * hands the fragment the clip's index and VideoBean, stops playback, switches the control view to
 * transition preview and sets the activity's editorState to 15.
 */
package app.editor.adapter;

import android.view.View;

import app.audio.editor.TransitionFragment;
import app.model.VideoBean;
import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public class TransitionItemClickListener implements View.OnClickListener {
    public final TransitionAdapter owner;
    public final int position;

    public TransitionItemClickListener(TransitionAdapter transitionAdapter, int position) {
        this.owner = transitionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        TransitionAdapter.TransitionListener listener = this.owner.listener;
        int clipIndex = this.position;
        // The cast and null check sit outside the try, so a listener that is null or not the
        // activity throws out of onClick.
        VideoEditActivity activity = (VideoEditActivity) listener;
        Objects.requireNonNull(activity);
        // Everything inside is caught: a missing fragment or a bad index stops the sequence where
        // it failed, and the steps already done stay in effect.
        try {
            TransitionFragment transitionFragment = activity.mTransitionFragment;
            if (transitionFragment == null) {
                // Throws when the fragment is unset; the catch then skips the whole sequence,
                // including showing the fragment.
                Intrinsics.throwUninitializedPropertyAccessException("mTransitionFragment");
            }
            activity.showFragment(transitionFragment);
            activity.selectClip(clipIndex);
            ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).hideSeekBarLayout();
            MobclickAgent.onEvent(activity, "effect_click_transition");
            TransitionFragment transitionFragment2 = activity.mTransitionFragment;
            if (transitionFragment2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTransitionFragment");
            }
            transitionFragment2.selectionIndex = clipIndex;
            TransitionFragment transitionFragment3 = activity.mTransitionFragment;
            if (transitionFragment3 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mTransitionFragment");
            }
            // Reads the static list at the adapter position, so it assumes the adapter's beans and
            // videoBeanList share positions.
            VideoBean videoBean = VideoEditActivity.videoBeanList.get(clipIndex);
            Intrinsics.checkNotNullExpressionValue(videoBean, "videoBeanList.get(position)");
            transitionFragment3.editInfo = videoBean;
            ((GlPlayerView) activity.findCachedViewById(R.id.player_view_mp)).stopPlayback();
            ((CustomPlayerControlView) activity.findCachedViewById(R.id.player_control_view)).setIsPreviewTransition(true);
            activity.editorState = 15;
        } catch (Exception ignored) {
        }
    }
}
