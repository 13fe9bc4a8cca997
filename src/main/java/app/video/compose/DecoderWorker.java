/*
 * Holds the export settings set on its public fields and runs one composition on a single
 * background thread. start() queues compose(), which builds a VideoComposer, derives the output
 * size from quality and the frame ratio, and hands every field on in one compose call. Completion
 * comes back through ComposeListener and failure through the catch in compose. Both go to
 * progressHolder, which must be set before start. release() only flags the running composer as
 * canceled.
 */
package app.video.compose;

import android.content.Context;
import android.graphics.Bitmap;

import app.filter.shader.GlFilterList;
import app.gl.filterlist.BaseFilterList;
import app.gl.filterlist.Size;
import app.model.VideoBean;
import app.view.ScaleType;

import java.io.File;
import java.util.List;
import java.util.Vector;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The export's front: holds the settings VideoProgressActivity gives it and runs one VideoComposer
 * pass on its own executor, reporting the end to its ProgressHolder.
 */
public class DecoderWorker {
    public final Vector<VideoBean> clips;
    public final String outputPath;
    public final Context context;
    public final int musicState;
    public final String musicPath;

    public int videoBackMode;
    public int videoRatioMode = 1;
    public int fps = 30;
    /**
     * The output height in pixels; compose derives the width from it.
     */
    public int quality = 1080;
    public int bitRate = 1000000;
    public float speed = 1.0F;
    public long startTimeUs;
    public long endTimeUs;
    public BaseFilterList videoTracks;
    public BaseFilterList overlayTracks;
    public BaseFilterList audioTracks;
    public BaseFilterList effectTracks;
    public BaseFilterList subtitleTracks;
    public BaseFilterList animationTracks;
    public BaseFilterList stickerTracks;
    public GlFilterList filterTracks;
    public String backgroundBitmapUrl;
    public Bitmap backgroundBitmap;
    public float saturation;
    public float highlight;
    public float lightness;
    public float contrast;
    /**
     * Width over height of the output frame. Zero or less falls back to the container's ratio in
     * compose.
     */
    public float videoRatio;
    public int surfaceHeight;
    public int containerHeight;
    public int containerWidth;
    public List videoClips;
    public int backgroundColor;
    public List audioInfos;
    public float orgMusicVolume = 1.0F;
    public ProgressHolder progressHolder;

    public VideoComposer engine;
    /**
     * Set by ComposeListener on the first report and never cleared, so a second compose on the
     * same worker does not report completion again.
     */
    public boolean done;
    private ExecutorService executor;

    public DecoderWorker(Vector<VideoBean> clips, String outputPath, Context context, int musicState, String musicPath) {
        this.clips = clips;
        this.outputPath = outputPath;
        this.context = context;
        this.musicState = musicState;
        this.musicPath = musicPath;
    }

    /**
     * Synchronized so that concurrent first calls create only one single-thread executor. Passes
     * queued on it run one after another.
     */
    public synchronized ExecutorService executor() {
        if (executor == null) {
            executor = Executors.newSingleThreadExecutor();
        }
        return executor;
    }

    public ExecutorService getExecutor() {
        return executor();
    }

    /** Runs the export on the executor. */
    public DecoderWorker start() {
        // Returns this so that creation and start can be chained.
        executor().execute(this::compose);
        return this;
    }

    /** One VideoComposer pass; the muxer writes temp.mp4 in the app's files dir, as the save click names it. */
    public void compose() {
        engine = new VideoComposer();
        engine.context = context;
        engine.listener = new ComposeListener(this);
        // quality is the output's height; the width follows the clip ratio, kept even for the encoder
        float ratio = videoRatio > 0 ? videoRatio : containerHeight > 0 ? containerWidth * 1.0F / containerHeight : 1.0F;
        // Example: quality 1080 and ratio 16/9 give 1080 × 1.778 / 2 = 960, so the size is 1920 ×
        // 1080. Ratio 9/16 gives 303.75, rounded to 304, so the size is 608 × 1080.
        Size size = new Size(Math.round(quality * ratio / 2) * 2, quality);
        String tempPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "temp.mp4";
        // the ratio mode is the frame pass's; the composer mode is the time scale (1: samples at their times)
        engine.ratioMode = videoRatioMode;
        try {
            engine.compose(null, null, tempPath, clips, size, backgroundBitmapUrl, backgroundBitmap, null,
                    videoTracks, overlayTracks, audioTracks, effectTracks, subtitleTracks, animationTracks,
                    stickerTracks, filterTracks, audioInfos, bitRate, fps, ScaleType.PRESERVE_ASPECT_FIT, null,
                    1, false, false, startTimeUs, endTimeUs, videoBackMode, backgroundBitmapUrl,
                    videoRatio, saturation, backgroundColor, containerWidth, containerHeight, orgMusicVolume, speed);
        } catch (Exception | Error e) {
            if (progressHolder != null) {
                // An Error is wrapped in a RuntimeException because onFailed takes only Exception.
                // With no holder set, the failure is dropped.
                progressHolder.onFailed(e instanceof Exception ? (Exception) e : new RuntimeException(e));
            }
        }
    }

    /** Stops a running pass. */
    public void release() {
        if (engine != null) {
            // Only sets the flag. The frame pass checks it between pipeline steps, so the pass
            // stops at its next check, not at once.
            engine.canceled = true;
        }
    }

    /** The end of an export: onCompleted once the output stands at VideoComposer.outputPath. */
    public interface ProgressHolder {
        void onCompleted();

        void onFailed(Exception error);
    }

    /** VideoComposer's callback; reports the end once, though the merge calls it on each path. */
    public static final class ComposeListener implements VideoComposer.ComposeCallback {
        public final DecoderWorker worker;

        public ComposeListener(DecoderWorker worker) {
            this.worker = worker;
        }

        public void onComposeDone() {
            // Later calls return here, so the holder hears of completion only once.
            if (worker.done) {
                return;
            }
            worker.done = true;
            if (worker.progressHolder != null) {
                worker.progressHolder.onCompleted();
            }
        }
    }
}
