/*
 * Holds the GL state that turns each decoded video frame into a filtered output frame. The decoder
 * writes into surface, awaitNewImageForSaving latches the next frame, and renderFrame draws it for
 * a time on the joined timeline. prepare must run first, after outputSize is set, because it reads
 * that size and builds the GL objects. setSize can later change the working size of the input,
 * render and bitmap filters.
 */
package app.gl.filterlist;

import android.content.Context;
import android.view.Surface;

import app.filter.shader.GlBitmapFilter;
import app.filter.shader.GlFilter;
import app.filter.shader.GlOesFilter;
import app.filter.shader.VideoRenderer;
import app.gl.FrameBuffer;
import app.video.compose.FboOutputSurface;

/**
 * The decoder's surface that the preview and the export share: decoded frames come in on an OES
 * texture (surface), go through the filter stages FboOutputSurface draws, in its order (input,
 * colour, timed effects, adjust, overlay, transitions, frame transitions, output), and the
 * renderer puts the result in its rects.
 */
public class VideoDecoder extends FboOutputSurface {
    public Context context;
    public GlFilter mainFilter;
    /** The size of the video being made (or of the preview). */
    public Size outputSize;
    /** The size the frame is filtered at. */
    public int width;
    public int height;
    public boolean keepOriginalPosition;
    public boolean rotateEnable;
    public boolean dirty;
    /** Set by the preview's progress loop while playback is paused. */
    public boolean paused;
    public int oesTextureId;
    public int outputTextureId;
    public Surface surface;
    /**
     * Two 4x4 matrices stored as 16 floats each; they are final, so they are filled in place and
     * never replaced.
     */
    public final float[] textureMatrix = new float[16];
    public final float[] mvpMatrix = new float[16];
    public FrameBuffer workFbo;
    public FrameBuffer auxFbo;
    public FrameBuffer currentFrameFbo;
    /** The last frame of the clip before, which transitions start from. */
    public FrameBuffer transitionFbo;
    public GlOesFilter oesFilter;
    public VideoRenderer videoRenderer;
    public GlBitmapFilter bitmapFilter;
    public BaseFilterList inputFilters;
    public BaseFilterList filterList;
    public BaseFilterList effectFilters;
    public BaseFilterList adjustFilters;
    public BaseFilterList overlayFilters;
    public BaseFilterList transitionFilters;
    public BaseFilterList frameTransitionFilters;
    public BaseFilterList outputFilters;
    /** The clip the transition snapshot was taken for (-1: none yet). */
    public int snapshotIndex = -1;
    public int nextSnapshotIndex = -1;
    public float snapshotRatio;

    public VideoDecoder(GlFilter mainFilter, BaseFilterList filterList) {
        this.mainFilter = mainFilter;
        // A null mainFilter leaves context null rather than failing here.
        this.context = mainFilter != null ? mainFilter.context : null;
        this.filterList = filterList;
    }

    public void setTransitionFilterList(BaseFilterList transitionFilters) {
        this.transitionFilters = transitionFilters;
    }

    public void setKeepOriginalPosition(boolean keepOriginalPosition) {
        this.keepOriginalPosition = keepOriginalPosition;
    }

    public void setRotateEnable(boolean rotateEnable) {
        this.rotateEnable = rotateEnable;
    }

    /** Makes the GL objects at the output size; on the thread that owns the GL context. */
    public void prepare() {
        // outputSize must be set before this call; a null one throws NullPointerException here,
        // before any GL object exists.
        width = outputSize.width;
        height = outputSize.height;
        setupAll();
    }

    public void setSize(int width, int height) {
        this.width = width;
        this.height = height;
        // Only these three filters take the new size, and any that is still null, such as before
        // prepare, is skipped. The stage lists keep their sizes in this method.
        for (GlFilter filter : new GlFilter[]{oesFilter, videoRenderer, bitmapFilter}) {
            if (filter != null) {
                filter.width = width;
                filter.height = height;
            }
        }
    }

    /** Waits for the decoder's next frame and latches it into the OES texture. */
    public void awaitNewImageForSaving() {
        // Call this before renderFrame, so the frame that gets drawn is the one just decoded.
        awaitFrame(false);
    }

    /** Draws the latched frame at time (ms of the joined clips) through the stages. */
    public void renderFrame(long time, java.util.Vector<app.model.VideoBean> clips, int clipIndex) {
        drawFrame(time, clips, clipIndex);
    }
}
