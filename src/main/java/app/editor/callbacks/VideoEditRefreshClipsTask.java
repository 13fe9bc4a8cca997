/*
 * Runs after a clip has been removed from the concatenated source and brings the editor back in
 * step. It refreshes the clip adapter, seeks the player to the clip before the removed one (or to
 * index 0), pauses, and reloads the first clip into the GL player. It then lays out timelineStart
 * and timelineEnd for every clip back to back, and asks the activity to refresh the clips, rebuild
 * the timeline and update progress.
 */
package app.editor.callbacks;

import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import kotlin.jvm.internal.Ref;

public final class VideoEditRefreshClipsTask implements Runnable {
    public final VideoEditDeleteClipTask parent;
    /**
     * Shared with VideoEditDeleteClipTask; element holds the position the deleted clip had.
     */
    public final Ref.IntRef indexHolder;

    public VideoEditRefreshClipsTask(VideoEditDeleteClipTask videoEditDeleteClipTask, Ref.IntRef indexHolder) {
        this.parent = videoEditDeleteClipTask;
        this.indexHolder = indexHolder;
    }

    @Override
    public final void run() {
        // Any Error or Exception ends the refresh silently, leaving in place whatever steps had
        // already run.
        try {
            this.parent.activity.sectionVideoAdapter.notifyDataSetChanged();
            // Removing the first clip leaves no earlier clip to go to, so the seek stays at window
            // 0; otherwise it goes 10 ms into the clip just before, so deleting index 3 lands on
            // index 2.
            if (indexHolder.element == 0) {
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(indexHolder.element, 10L);
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).player.setPlayWhenReady(false);
                VideoEditActivity.SharedState sharedState = VideoEditActivity.Companion;
                String firstClipPath = VideoEditActivity.videoBeanList.get(0).mediaPath;
                VideoBean videoBean = VideoEditActivity.videoBeanList.get(0);
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).setVideo(firstClipPath, videoBean.isImage, VideoEditActivity.videoBeanList.get(0));
            } else {
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).player.seekTo(indexHolder.element - 1, 10L);
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).player.setPlayWhenReady(false);
                VideoEditActivity.SharedState sharedState = VideoEditActivity.Companion;
                String firstClipPath = VideoEditActivity.videoBeanList.get(0).mediaPath;
                VideoBean videoBean = VideoEditActivity.videoBeanList.get(0);
                ((GlPlayerView) this.parent.activity.findCachedViewById(R.id.player_view_mp)).setVideo(firstClipPath, videoBean.isImage, VideoEditActivity.videoBeanList.get(0));
            }
            // Clip ranges are rebuilt from durations so that no gap is left where the removed clip
            // was: durations 4000, 2500 and 3000 give ranges 0–4000, 4000–6500 and 6500–9500.
            long timelineOffset = 0L;
            VideoEditActivity.SharedState sharedState = VideoEditActivity.Companion;
            int size = VideoEditActivity.videoBeanList.size();
            for (int i = 0; i < size; i++) {
                sharedState = VideoEditActivity.Companion;
                VideoEditActivity.videoBeanList.get(i).timelineStart = timelineOffset;
                VideoEditActivity.videoBeanList.get(i).timelineEnd = VideoEditActivity.videoBeanList.get(i).duration + timelineOffset;
                timelineOffset += VideoEditActivity.videoBeanList.get(i).duration;
            }
            // The three activity refreshes run only after the ranges are recomputed, so they see
            // the new values.
            this.parent.activity.refreshClips();
            this.parent.activity.rebuildTimeline();
            this.parent.activity.updateProgress();
        } catch (Error error) {
        } catch (Exception exception1) {
        }
    }
}
