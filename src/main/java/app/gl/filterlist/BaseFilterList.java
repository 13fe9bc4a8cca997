package app.gl.filterlist;

import android.opengl.GLES20;

import java.util.List;
import java.util.Map;
import java.util.Vector;

import app.filter.shader.GlFilter;
import app.gl.FrameBuffer;

/**
 * The filters one stage of the preview or the export draws, each over its range of the joined
 * clips. draw passes the frame through every filter whose range holds the time, in list order,
 * and returns the texture it ends in (the input itself when none applies).
 */
public class BaseFilterList {

    /** Written by the editor's thread and read by the render thread. */
    public List<FilterItem> filters = new Vector<>();
    public int frameWidth;
    public int frameHeight;
    public int outputWidth;
    public int outputHeight;
    public float[] textureMatrix;
    /** The last frame of the clip before, which transitions come from. */
    public FrameBuffer snapshotFbo;
    /** Two frames the filters draw into by turns. */
    public final FrameBuffer[] buffers = {new FrameBuffer(), new FrameBuffer()};

    public void addFilter(FilterItem item) {
        filters.add(item);
    }

    public void setFrameSize(int width, int height) {
        frameWidth = width;
        frameHeight = height;
    }

    public void setOutputSize(int width, int height) {
        outputWidth = width;
        outputHeight = height;
    }

    public void setTextureMatrix(float[] matrix) {
        textureMatrix = matrix;
    }

    /** The filters that draw at time, in the order they draw. */
    public List<FilterItem> activeFilters(long time) {
        List<FilterItem> active = new Vector<>();
        synchronized (filters) {
            for (FilterItem item : filters) {
                if (item.covers(time)) {
                    active.add(item);
                }
            }
        }
        return active;
    }

    /** Sets the filter up for the frame at time before it draws. */
    public void prepare(FilterItem item, long time) {
        GlFilter filter = item.filter;
        filter.setFrameSize(frameWidth, frameHeight);
        filter.setOutputSize(outputWidth, outputHeight);
        filter.setGlobalTime(time);
    }

    /**
     * Draws texture through the active filters. The last one draws into target when one is given
     * (then its texture is returned), the others into this list's own frames.
     */
    public int draw(int texture, FrameBuffer target, long time, Map<String, Integer> textureHandles) {
        List<FilterItem> active = activeFilters(time);
        int width = frameWidth > 0 ? frameWidth : outputWidth;
        int height = frameHeight > 0 ? frameHeight : outputHeight;
        int current = texture;
        for (int i = 0; i < active.size(); i++) {
            FilterItem item = active.get(i);
            FrameBuffer out = i == active.size() - 1 && target != null && target.textureId != texture ? target : buffers[i % 2];
            if (out != target) {
                out.setup(width, height);
            }
            out.enable();
            out.applyViewport(width, height);
            GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
            prepare(item, time);
            item.filter.drawFrame(current, null, time, textureHandles);
            current = out.textureId;
        }
        return current;
    }

    public void release() {
        for (FrameBuffer buffer : buffers) {
            buffer.release();
        }
        for (FilterItem item : filters) {
            item.filter.release();
        }
    }
}
