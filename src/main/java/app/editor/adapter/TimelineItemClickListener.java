/*
 * Tapping a clip thumbnail in TransitionAdapter selects that clip in the editor activity, which
 * must be the adapter's listener. Clip 0 goes through selectFirstClip. A later clip pauses the
 * player, moves the audio fragment to the clip's start time and refreshes it. Every click that
 * gets this far ends with selectClip(position).
 */
package app.editor.adapter;

import app.audio.editor.AudioEditFragment;
import android.view.View;

import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

public class TimelineItemClickListener implements View.OnClickListener {
    public final TransitionAdapter adapter;
    public final int position;

    public TimelineItemClickListener(TransitionAdapter transitionAdapter, int position) {
        this.adapter = transitionAdapter;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        TransitionAdapter.TransitionListener listener = this.adapter.listener;
        int clipIndex = this.position;
        // A listener of another type throws ClassCastException here and a null one fails the next
        // check; neither is caught.
        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
        Objects.requireNonNull(videoEditActivity);
        if (clipIndex == 0) {
            try {
                // Errors from selecting the first clip are dropped, and selectClip still runs
                // afterwards.
                videoEditActivity.selectFirstClip();
            } catch (Exception ignored) {
            }
        } else if (clipIndex > 0) {
            // Start time of the clicked clip is the sum of the preceding clip durations.
            long startTime = 0;
            // For clip 2 with earlier durations 3000 and 5000 the seek target is 8000, in whatever
            // unit VideoBean.duration uses; videoBeanList must hold at least position entries.
            for (int i = 0; i < clipIndex; i++) {
                VideoBean videoBean = VideoEditActivity.videoBeanList.get(i);
                Intrinsics.checkNotNullExpressionValue(videoBean, "videoBeanList.get(i)");
                startTime += videoBean.duration;
            }
            ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).setPlaying(false);
            AudioEditFragment audioFragment = videoEditActivity.mAudioManagerFragment;
            if (audioFragment == null) {
                // Throws when the audio fragment is not set, and nothing here catches it, so the
                // seek, the refresh and selectClip are all skipped.
                Intrinsics.throwUninitializedPropertyAccessException("mAudioManagerFragment");
            }
            if (audioFragment != null) {
                audioFragment.seekTo(startTime);
            }
            AudioEditFragment audioFragment2 = videoEditActivity.mAudioManagerFragment;
            if (audioFragment2 == null) {
                Intrinsics.throwUninitializedPropertyAccessException("mAudioManagerFragment");
            }
            if (audioFragment2 != null) {
                audioFragment2.refresh();
            }
        }
        videoEditActivity.selectClip(clipIndex);
    }
}
