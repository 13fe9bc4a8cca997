/*
 * Runs one ThumbnailBatchExtractor pass over a fixed clip list off the main thread. The
 * constructor builds the extractor with the frame size and handler, and start() runs the pass
 * once. The thread itself never touches the handler; every frame message comes from the extractor.
 */
package app.editor.task;

import android.content.Context;
import android.os.Handler;

import java.io.IOException;
import java.util.Vector;

import app.model.VideoBean;

/**
 * Takes the frame strip of the whole clip list on its own thread: ThumbnailBatchExtractor sends
 * each frame to handler, from leftStartMillis on.
 */
public class ThumbExtractor extends Thread {
    public final Context context;
    public final ThumbnailBatchExtractor extractor;
    public final Vector<VideoBean> clips;
    public final String outputDir;
    public final long leftStartMillis;

    public ThumbExtractor(Context context, int width, int height, Handler handler, Vector<VideoBean> clips, String outputDir, long leftStartMillis) {
        this.context = context;
        this.extractor = new ThumbnailBatchExtractor(context, width, height, handler);
        this.clips = clips;
        this.outputDir = outputDir;
        this.leftStartMillis = leftStartMillis;
    }

    @Override
    public void run() {
        try {
            // Nothing reports the failure to the handler, so a receiver cannot tell an early end
            // from a complete strip.
            extractor.extractThumbnails(context, clips, outputDir, leftStartMillis);
        } catch (IOException ignored) {
            // The retriever could not be released; the frames already sent stand.
        }
    }
}
