/*
 * Runs on its own thread and opens the clip with MediaMetadataRetriever. It steps through times in
 * milliseconds, grabs the nearest sync frame at each step, scales it to frameWidth by frameHeight
 * and sends it to the handler right away, so the strip fills in one thumbnail at a time. The
 * retriever is always released, even after an error.
 */
package common.editor.video.app.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Handler;
import android.os.Message;

import app.media.utils.MediaUtils;
import app.model.VideoBean;
import app.model.VideoEditInfo;

/**
 * Takes thumbCount frames spread evenly over a clip, from startTime on, and posts each to the
 * handler (what 0) as a VideoEditInfo of thumbWidth pixels for the trim bar's thumbnail strip.
 */
public class VideoThumbnailTask extends Thread {
    public final Context context;
    public final int frameWidth;
    public final int frameHeight;
    public final Handler handler;
    public final VideoBean videoBean;
    public final String tempDir;
    public final long startTime;
    public final int thumbCount;
    public final int thumbWidth;
    public final int firstIndex;

    public VideoThumbnailTask(Context context, int frameWidth, int frameHeight, Handler handler, VideoBean videoBean,
                              String tempDir, long startTime, int thumbCount, int thumbWidth, int firstIndex) {
        this.context = context;
        this.frameWidth = frameWidth;
        this.frameHeight = frameHeight;
        this.handler = handler;
        this.videoBean = videoBean;
        this.tempDir = tempDir;
        this.startTime = startTime;
        this.thumbCount = thumbCount;
        this.thumbWidth = thumbWidth;
        this.firstIndex = firstIndex;
    }

    @Override
    public void run() {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From Q on a file outside the app's own storage is read through its content URI.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q || videoBean.mediaPath.contains(context.getPackageName())) {
                retriever.setDataSource(videoBean.mediaPath);
            } else {
                retriever.setDataSource(context, MediaUtils.getVideoMediaUri(context, videoBean.mediaPath));
            }
            // For example, duration 10000 and startTime 2000 with 4 thumbs give step 2000 and
            // times 2000, 4000, 6000 and 8000; the Math.max keeps a count of 0 from dividing by
            // zero.
            long step = (videoBean.duration - startTime) / Math.max(1, thumbCount);
            for (int i = 0; i < thumbCount; i++) {
                long time = startTime + step * i;
                // Milliseconds times 1000 give the microseconds the retriever expects;
                // CLOSEST_SYNC takes the nearest key frame, which can sit away from the exact
                // time.
                Bitmap frame = retriever.getFrameAtTime(time * 1000, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                VideoEditInfo info = new VideoEditInfo();
                // A missing frame is still sent, with a null bitmap, so the receiver must allow
                // for that.
                info.bitmap = frame == null ? null : Bitmap.createScaledBitmap(frame, frameWidth, frameHeight, true);
                info.time = time;
                info.position = i;
                // position counts within this batch, while index adds firstIndex so several tasks
                // can fill one strip.
                info.index = firstIndex + i;
                info.width = thumbWidth;
                // One message per frame, so each thumbnail reaches the handler as soon as it is
                // ready.
                Message msg = handler.obtainMessage(0);
                msg.obj = info;
                handler.sendMessage(msg);
            }
        } catch (Exception e) {
        } finally {
            try {
                // Release sits in finally so the retriever's resources are freed on every path;
                // its own failure is ignored.
                retriever.release();
            } catch (Exception e) {
            }
        }
    }
}
