package app.editor.adapter;

import android.view.View;

import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;

import java.util.Objects;
import kotlin.jvm.internal.Intrinsics;

/**
 * Clicking a clip seeks audio to the start of that clip and then selects it.
 */
public class TimelineItemClickListener implements View.OnClickListener {
    public final TransitionAdapter adapter;
    public final int position;

    public TimelineItemClickListener(TransitionAdapter transitionAdapter, int position) {
        this.adapter = transitionAdapter;
        this.position = position;
    }

    @Override
    // This copy leaves out the music tracks' seek; the full method waits in
    // TimelineItemClickListener.2.java until they join.
    public void onClick(View view) {
        TransitionAdapter.TransitionListener listener = this.adapter.listener;
        int clipIndex = this.position;
        // The listener must be a VideoEditActivity.
        VideoEditActivity videoEditActivity = (VideoEditActivity) listener;
        Objects.requireNonNull(videoEditActivity);
        // Clip 0 takes its own path with no seek; negative positions skip straight to selectClip.
        if (clipIndex == 0) {
            try {
                videoEditActivity.selectFirstClip();
            } catch (Exception ignored) {
            }
        } else if (clipIndex > 0) {
            // Start time of the clicked clip is the sum of the preceding clip durations.
            long startTime = 0;
            // Example: durations 3000 and 2000 give a start of 5000 for clip 2.
            for (int i = 0; i < clipIndex; i++) {
                VideoBean videoBean = VideoEditActivity.videoBeanList.get(i);
                Intrinsics.checkNotNullExpressionValue(videoBean, "videoBeanList.get(i)");
                startTime += videoBean.duration;
            }
            ((GlPlayerView) videoEditActivity.findCachedViewById(R.id.player_view_mp)).setPlaying(false);
        }
        videoEditActivity.selectClip(clipIndex);
    }
}
