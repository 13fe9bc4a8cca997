/*
 * Inserts a trimmed clip's ExoPlayer ClippingMediaSource into the activity's concatenated source
 * at a given index, then updates that clip's bean and every clip's place on the timeline. The
 * outer run only queues the insertion. The bean changes happen in the completion callback handed
 * to addMediaSource, which runs through the Handler held in the Ref. Any exception from
 * addMediaSource is swallowed, and the bean list is then left as it was.
 */
package app.editor.callbacks;

import android.os.Handler;

import app.helper.ViewStringHelper;
import app.model.VideoBean;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

import kotlin.jvm.internal.Ref;

public final class ClipUpdateTask implements Runnable {

    public final VideoEditActivity activity;
    public final int index;
    public final com.google.android.exoplayer2.source.ClippingMediaSource fileSource;
    /**
     * A Kotlin Ref whose element is cast to android.os.Handler when run() fires, so it must hold a
     * Handler by then; a failed cast is swallowed by the catch in run().
     */
    public final Ref.ObjectRef handler;
    public final long endTime;
    public final long startTime;

    public ClipUpdateTask(VideoEditActivity activity, int index, com.google.android.exoplayer2.source.ClippingMediaSource fileSource, Ref.ObjectRef handler, long endTime, long startTime) {
        this.activity = activity;
        this.index = index;
        this.fileSource = fileSource;
        this.handler = handler;
        this.endTime = endTime;
        this.startTime = startTime;
    }

    @Override
    public final void run() {
        try {
            activity.concatenatedSource.addMediaSource(index, fileSource, (Handler) handler.element, new Runnable() {
                @Override
                public final void run() {
                    VideoBean bean = VideoEditActivity.videoBeanList.get(index);
                    // Example: startTime 1000 and endTime 4000 give a duration of 3000 ms.
                    long duration = endTime - startTime;
                    bean.duration = duration;
                    long oldTrimStart = bean.trimStartTime;
                    // Shift the position in the source by how far the trim start moved
                    if (oldTrimStart > startTime) {
                        // Example: with an old trimStartTime of 3000, a new startTime of 1000 and
                        // a startTimeInUrl of 5000, startTimeInUrl becomes 3000 and endTimeInUrl
                        // becomes 3000 + 3000 = 6000.
                        bean.endTimeInUrl = (bean.startTimeInUrl -= oldTrimStart - startTime) + duration;
                    } else {
                        bean.endTimeInUrl = (bean.startTimeInUrl += startTime - oldTrimStart) + duration;
                    }
                    ViewStringHelper.logAppendedLong(ViewStringHelper.newBuilderFrom("doclip bean.getStartTimeInUrl() = "), bean.startTimeInUrl, "VideoEditActivity");
                    bean.clipInfo = bean.clipInfo;
                    // lastTrimEndTime has to be read before trimEndTime is overwritten below,
                    // while the last*InUrl fields take the values just computed above.
                    bean.lastTrimEndTime = bean.trimEndTime;
                    bean.lastStartTimeInUrl = bean.startTimeInUrl;
                    bean.lastEndTimeInUrl = bean.endTimeInUrl;
                    bean.trimStartTime = startTime;
                    bean.trimEndTime = endTime;
                    bean.trimmed = true;
                    bean.mediaSource = fileSource;
                    // Recompute where each clip sits on the overall timeline
                    long offset = 0L;
                    int size = VideoEditActivity.videoBeanList.size();
                    // This must run after bean.duration is updated, so that later clips pick up
                    // the new length. Example: durations 2000 and 3000 give the spans [0, 2000]
                    // and [2000, 5000].
                    for (int i = 0; i < size; i++) {
                        VideoEditActivity.videoBeanList.get(i).timelineStart = offset;
                        VideoEditActivity.videoBeanList.get(i).timelineEnd = VideoEditActivity.videoBeanList.get(i).duration + offset;
                        offset += VideoEditActivity.videoBeanList.get(i).duration;
                    }
                }
            });
        } catch (Exception e) {
        }

    }
}
