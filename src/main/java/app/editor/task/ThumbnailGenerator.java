/*
 * Builds an evenly spaced strip of thumbnails over clips played end to end. run sums the durations
 * and picks count times. For each time it asks frameAt for the matching clip's frame, and
 * sendThumbnail posts that frame with its time and position to the handler. Unreadable files give
 * null bitmaps, which are still posted, so the receiver gets exactly count messages.
 */
package app.editor.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Handler;
import android.os.Message;

import java.util.Vector;

import app.model.VideoBean;
import app.model.VideoEditInfo;

/**
 * Takes count frames spread evenly over the joined clips on its own thread and sends each to
 * handler (what 0) as a VideoEditInfo of thumbWidth px; a picture clip gives its picture.
 */
public class ThumbnailGenerator extends Thread {
    public final Context context;
    public final int width;
    public final int height;
    public final Handler handler;
    public final Vector<VideoBean> clips;
    public final String outputDir;
    public final int index;
    public final int count;
    public final int thumbWidth;

    public ThumbnailGenerator(Context context, int width, int height, Handler handler, Vector<VideoBean> clips, String outputDir, int index, int count, int thumbWidth) {
        this.context = context;
        this.width = width;
        this.height = height;
        this.handler = handler;
        this.clips = clips;
        this.outputDir = outputDir;
        this.index = index;
        this.count = count;
        this.thumbWidth = thumbWidth;
    }

    @Override
    public void run() {
        long total = 0;
        for (VideoBean clip : clips) {
            total += clip.duration;
        }
        // For total 10000 ms and count 4 the times are 1250, 3750, 6250 and 8750 ms. The product
        // is computed as a double, and a count of 0 posts nothing.
        for (int i = 0; i < count; i++) {
            // The middle of each of the count equal parts of the joined clips.
            long time = (long) ((i + 0.5) * total / count);
            sendThumbnail(frameAt(time), time, i);
        }
    }

    /** The frame of the joined clips at time (ms), scaled to width x height; null if none. */
    public Bitmap frameAt(long time) {
        long start = 0;
        for (VideoBean clip : clips) {
            // Picks the clip holding time, and the last clip also takes any time past the end.
            // With clips of 3000 and 5000 ms, time 4000 fails the first test, then passes with
            // start 3000. The frame is taken 1000 ms into the second clip, after its
            // startTimeInUrl.
            if (time < start + clip.duration || clip == clips.lastElement()) {
                Bitmap frame = null;
                MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                try {
                    if (clip.isImage) {
                        frame = android.graphics.BitmapFactory.decodeFile(clip.mediaPath);
                    } else {
                        retriever.setDataSource(clip.mediaPath);
                        // The retriever works in microseconds, hence the factor of 1000.
                        // CLOSEST_SYNC returns the nearest sync frame, which may lie a little off
                        // the asked time.
                        frame = retriever.getFrameAtTime((clip.startTimeInUrl + time - start) * 1000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
                    }
                } catch (Exception ignored) {
                    // A file that can't be read gives no frame; its slot stays empty.
                } finally {
                    try {
                        retriever.release();
                    } catch (Exception ignored) {
                    }
                }
                // Scaled to width by height whatever the source's aspect ratio; a null frame stays
                // null.
                return frame == null ? null : Bitmap.createScaledBitmap(frame, width, height, true);
            }
            start += clip.duration;
        }
        // Reached only when clips is empty.
        return null;
    }

    /**
     * info.width is thumbWidth, not the bitmap's width, and index is this generator's own, the
     * same on every message.
     */
    public void sendThumbnail(Bitmap bitmap, long time, int position) {
        VideoEditInfo info = new VideoEditInfo();
        info.bitmap = bitmap;
        info.time = time;
        info.position = position;
        info.index = index;
        info.width = thumbWidth;
        Message msg = handler.obtainMessage(0);
        msg.obj = info;
        handler.sendMessage(msg);
    }
}
