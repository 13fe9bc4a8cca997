/*
 * Splits the selected clip in two, both in VideoEditActivity.videoBeanList and in the player's
 * concatenatedSource. The first part is inserted into the list at once. The second part, the
 * timeline rebuild and the removal of the original clip each run in the completion callback of the
 * source change before them, so each list edit follows its matching source edit. The Ref.ObjectRef
 * holders are read when run executes, not when the task is built.
 */
package app.editor.callbacks;

import android.os.Handler;

import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import java.util.List;

import kotlin.jvm.internal.Ref;

// Splits the clip held in clip at offset into two clips that replace it.
public final class ClipDuplicateTask implements Runnable {
    public final VideoEditActivity activity;
    public final long offset;
    /**
     * Holder whose element is the VideoBean being split; every field of both new parts is copied
     * from it or derived from it.
     */
    public final Ref.ObjectRef clip;
    public final com.google.android.exoplayer2.source.ClippingMediaSource source;
    public final com.google.android.exoplayer2.source.ClippingMediaSource sourceCopy;
    /**
     * Holder whose element is the Handler that concatenatedSource uses to run its completion
     * callbacks.
     */
    public final Ref.ObjectRef handlerHolder;

    public ClipDuplicateTask(VideoEditActivity activity, long offset, Ref.ObjectRef clip, com.google.android.exoplayer2.source.ClippingMediaSource source, com.google.android.exoplayer2.source.ClippingMediaSource sourceCopy, Ref.ObjectRef handlerHolder) {
        this.activity = activity;
        this.offset = offset;
        this.clip = clip;
        this.source = source;
        this.sourceCopy = sourceCopy;
        this.handlerHolder = handlerHolder;
    }

    @Override
    public final void run() {

        // The first part plays from the clip's start up to offset. For example, startTimeInUrl
        // 2000 and offset 3000 give endTimeInUrl and trimEndTime 5000 and a duration of 3000.
        VideoBean firstPart = new VideoBean();
        firstPart.position = 0;
        firstPart.duration = offset;
        firstPart.initialDuration = offset;
        firstPart.duration = offset;
        firstPart.initialDuration = offset;
        firstPart.mediaPath = ((VideoBean) clip.element).mediaPath;
        firstPart.mediaSource = firstPart.originalMediaSource = source;
        firstPart.rotation = ((VideoBean) clip.element).rotation;
        firstPart.speed = ((VideoBean) clip.element).speed;
        firstPart.speedLabel = ((VideoBean) clip.element).speedLabel;
        firstPart.sourceOffset = 0;
        firstPart.volume = ((VideoBean) clip.element).volume;
        firstPart.isImage = ((VideoBean) clip.element).isImage;
        firstPart.title = ((VideoBean) clip.element).title;
        firstPart.startTimeInUrl = ((VideoBean) clip.element).startTimeInUrl;
        firstPart.endTimeInUrl = ((VideoBean) clip.element).startTimeInUrl + offset;
        firstPart.trimStartTime = ((VideoBean) clip.element).startTimeInUrl;
        firstPart.trimEndTime = ((VideoBean) clip.element).startTimeInUrl + offset;
        firstPart.selected = false;
        // Only filter is carried over to the first part; transition and effect are copied to the
        // second part alone.
        firstPart.filter = ((VideoBean) clip.element).filter;
        // Inserting at the selected index pushes the original clip to selectedIndex + 1. This
        // keeps the list in step with the insertIndex + 1 slot passed to the concatenated source below.
        List<VideoBean> s = VideoEditActivity.videoBeanList;
        int insertIndex = VideoBean.selectedIndex;
        s.add(insertIndex, firstPart);
        // Everything after this point runs in the completion callback, on the handler held in
        // handlerHolder.element.
        activity.concatenatedSource.addMediaSource(insertIndex + 1, sourceCopy, (Handler) handlerHolder.element, new Runnable() {
            @Override
            public final void run() {
                // The second part covers what follows offset. With duration 8000, startTimeInUrl
                // 2000, endTimeInUrl 10000 and offset 3000, it gets duration 5000, startTimeInUrl
                // 5000, endTimeInUrl 10000 and sourceOffset 3000.
                VideoBean h = new VideoBean();
                h.position = 0;
                h.duration = ((VideoBean) clip.element).duration - offset;
                h.duration = ((VideoBean) clip.element).duration - offset;
                h.initialDuration = ((VideoBean) clip.element).duration - offset;
                h.mediaPath = ((VideoBean) clip.element).mediaPath;
                h.transition = ((VideoBean) clip.element).transition;
                h.effect = ((VideoBean) clip.element).effect;
                h.mediaSource = h.originalMediaSource = sourceCopy;
                h.rotation = ((VideoBean) clip.element).rotation;
                h.speed = ((VideoBean) clip.element).speed;
                h.speedLabel = ((VideoBean) clip.element).speedLabel;
                h.sourceOffset = offset;
                h.volume = ((VideoBean) clip.element).volume;
                h.isImage = ((VideoBean) clip.element).isImage;
                h.title = ((VideoBean) clip.element).title;
                h.selected = false;
                h.startTimeInUrl = ((VideoBean) clip.element).startTimeInUrl + offset;
                h.endTimeInUrl = ((VideoBean) clip.element).endTimeInUrl;
                h.trimStartTime = ((VideoBean) clip.element).startTimeInUrl + offset;
                h.trimEndTime = ((VideoBean) clip.element).endTimeInUrl;
                h.filter = ((VideoBean) clip.element).filter;
                // Inserting after the first part pushes the original clip to selectedIndex + 2,
                // the source slot that is removed below.
                VideoEditActivity.videoBeanList.add(VideoBean.selectedIndex + 1, h);

                int size = VideoEditActivity.videoBeanList.size();
                // Rebuilds every clip's timeline range as a running sum. Durations 3000 and 5000
                // give the ranges 0 to 3000 and 3000 to 8000 and a totalDuration of 8000.
                activity.totalDuration = 0L;
                for (int i = 0; i < size; i++) {
                    VideoEditActivity.videoBeanList.get(i).timelineStart = activity.totalDuration;
                    VideoEditActivity.videoBeanList.get(i).timelineEnd = activity.totalDuration + VideoEditActivity.videoBeanList.get(i).duration;
                    activity.totalDuration += VideoEditActivity.videoBeanList.get(i).duration;
                }
                activity.sectionVideoAdapter.notifyDataSetChanged();

                try {
                    // An exception here is swallowed, and the original bean then stays in the list
                    // because the removal callback never runs.
                    activity.concatenatedSource.removeMediaSource(VideoBean.selectedIndex + 2, (Handler) handlerHolder.element, new Runnable() {
                        @Override
                        public final void run() {
                            // List.remove(Object) drops the first element equal to the original
                            // bean, leaving the two new parts in its place.
                            VideoEditActivity.videoBeanList.remove(clip.element);
                            activity.sectionVideoAdapter.notifyDataSetChanged();
                            activity.refreshClips();
                        }
                    });
                } catch (Exception ignored) {

                }
                // This runs as soon as the removal is requested, before the removal's callback
                // runs, and refreshClips runs again once the removal completes.
                activity.refreshClips();
            }
        });
    }
}
