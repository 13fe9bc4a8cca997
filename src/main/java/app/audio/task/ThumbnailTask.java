/*
 * Runs on its own thread once started. It steps through the clip at even intervals, pulls a frame
 * at each step through ThumbnailFrameExtractor, and hands each frame with its index, offset and
 * width to sendThumbnail for the handler. A picture is decoded once, and the same bitmap is sent
 * count times.
 */
package app.audio.task;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;
import android.os.Handler;

import app.editor.task.ThumbnailFrameExtractor;
import app.model.VideoBean;

/**
 * Takes count frames, evenly spaced, of the part of a clip's file its trim bar spans, on its own
 * thread, and sends each to handler as a VideoEditInfo (message what) of width itemWidth.
 */
public class ThumbnailTask extends Thread {
    public final ThumbnailFrameExtractor extractor;
    public final VideoBean bean;
    public final String outputDir;
    public final int firstIndex;
    public final int count;
    public final int itemWidth;
    public final int what;

    public ThumbnailTask(Context context, int width, int height, Handler handler, VideoBean bean, String outputDir,
                         int firstIndex, int count, int itemWidth, int what) {
        // A null path is refused in the constructor, before any thread starts.
        if (bean.mediaPath == null) {
            throw new IllegalArgumentException("Url is invalid");
        }
        this.extractor = new ThumbnailFrameExtractor(context, width, height, handler);
        this.bean = bean;
        this.outputDir = outputDir;
        this.firstIndex = firstIndex;
        this.count = count;
        this.itemWidth = itemWidth;
        this.what = what;
    }

    @Override
    public void run() {
        long from = bean.startTimeInUrl - bean.trimStartTime;
        // Example: initialDuration 9000 and count 3 give step 3000, so frames are taken at from,
        // from+3000 and from+6000 and sent with offsets 0, 3000 and 6000. The step is never below
        // 1 ms.
        long step = Math.max(1L, bean.initialDuration / count);
        if (bean.isImage) {
            Bitmap picture = BitmapFactory.decodeFile(bean.mediaPath);
            for (int i = 0; i < count; i++) {
                extractor.sendThumbnail(picture, step * i, itemWidth, what, firstIndex + i);
            }
            return;
        }
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(bean.mediaPath);
            // Interrupting the thread stops extraction between frames.
            for (int i = 0; i < count && !isInterrupted(); i++) {
                extractor.sendThumbnail(extractor.extractFrame(retriever, from + step * i), step * i, itemWidth, what, firstIndex + i);
            }
        } catch (Exception ignored) {
        } finally {
            try {
                // release runs whether or not extraction failed.
                retriever.release();
            } catch (Exception ignored) {
            }
        }
    }
}
