/*
 * Runs a list of GlRenderer passes as a single renderer. Each pass except the last draws into its
 * own FrameBufferObject, and that buffer's texture becomes the next pass's input. The last pass
 * draws into outputBuffer if one is set, otherwise into whatever framebuffer is currently bound.
 * setSize sizes every pass to the chain and rebuilds the intermediate buffers, so draw renders
 * nothing until setSize has run. After init, adding, replacing and removing filters are queued
 * with runOnDraw and applied at the start of the next draw, on the drawing thread.
 */
package app.gl.filter;

import android.opengl.GLES20;

import java.util.ArrayList;

public class FilterChain extends GlRenderer {

    public boolean initialized;

    public ArrayList<GlRenderer> filters = new ArrayList<>();

    public FrameBufferObject[] buffers;

    public FrameBufferObject outputBuffer;

    /**
     * Deletes the GL texture and framebuffer of every intermediate buffer; setting buffers to null
     * is left to the caller.
     */
    public final void releaseBuffers() {
        outputBuffer = null;
        for (FrameBufferObject buffer : buffers) {
            GLES20.glDeleteTextures(1, new int[]{buffer.texture}, 0);
            GLES20.glDeleteFramebuffers(1, new int[]{buffer.framebuffer}, 0);
        }
    }

    @Override
    public void draw(int texture) {
        try {
            // Queued filter changes run before drawing, so this frame already uses the updated
            // list and buffers.
            while (preRunnables != null && !preRunnables.isEmpty()) {
                preRunnables.removeFirst().run();
            }
            // Until setSize has created buffers, nothing is drawn and the post tasks stay queued.
            if (buffers != null && filters != null) {
                int size = this.filters.size();
                int textureId = texture;
                for (int i = 0; i < size; i++) {
                    GlRenderer filter = filters.get(i);
                    // With three filters, pass 0 reads the input and writes buffers[0], pass 1
                    // reads buffers[0].texture and writes buffers[1], and pass 2 reads
                    // buffers[1].texture and draws to the final target.
                    if (i < size - 1) {
                        GLES20.glViewport(0, 0, filter.viewportWidth, filter.viewportHeight);
                        buffers[i].bind();
                        GLES20.glClearColor(0f, 0f, 0f, 1);
                        // A nested chain's intermediate passes unbind to the default framebuffer,
                        // so it needs this buffer as outputBuffer to bind for its own last pass.
                        if (filter instanceof FilterChain) {
                            ((FilterChain) filter).outputBuffer = buffers[i];
                        }
                        filter.draw(textureId);
                        buffers[i].unbind();
                        // The next pass samples what this pass just rendered.
                        textureId = buffers[i].texture;
                    } else {
                        if (outputBuffer != null) {
                            outputBuffer.bind();
                        }
                        GLES20.glViewport(0, 0, filter.viewportWidth, filter.viewportHeight);
                        filter.draw(textureId);
                    }
                }
                while (postRunnables != null && !postRunnables.isEmpty()) {
                    postRunnables.removeFirst().run();
                }
            }
        } catch (NullPointerException ignore) {
        }
    }

    @Override
    public void init() {
        try {
            // A previous parent's output buffer is dropped. initialized becomes true only if every
            // filter's init returned without throwing.
            outputBuffer = null;
            for (GlRenderer renderer : filters) {
                renderer.init();
            }
            initialized = true;
        } catch (Exception ignore) {
        }
    }

    @Override
    public void setSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;

        int size = filters.size();
        for (int i = 0; i < size; i++) {
            filters.get(i).setSize(width, height);
        }
        if (buffers != null) {
            releaseBuffers();
            buffers = null;
        }
        // The pre-decrement turns size into the buffer count. One filter gives a zero-length
        // array, so that filter draws straight to the output. An empty chain gives -1, so no array
        // is made and draw stays idle.
        if (buffers == null && --size >= 0) {
            // One intermediate buffer of the chain's size for each filter but the last.
            buffers = new FrameBufferObject[size];
            for (int i = 0; i < size; i++) {
                buffers[i] = new FrameBufferObject().create(width, height);
            }
        }
    }

    @Override
    public void destroy() {
        try {
            releaseBuffers();
            for (GlRenderer filter : filters) {
                filter.destroy();
            }
            initialized = false;
        } catch (Exception ignore) {
        }
    }

    public void addFilter(final GlRenderer filter) {
        if (filter != null) {
            // Before init the filter is simply appended. Afterwards, its init, the append and the
            // buffer resize run together in a queued draw task, so the GL work happens where draw
            // runs.
            if (!initialized) {
                filters.add(filter);
            } else {
                runOnDraw(new Runnable() {
                    @Override
                    public void run() {
                        filter.init();
                        filters.add(filter);
                        setSize(viewportWidth, viewportHeight);
                    }
                });
            }
        }
    }

    public void addFilterAt(final GlRenderer filter, final int index) {
        // The index must already exist; the queued task rebuilds the list with the new filter in
        // place of the one at that index, which it destroys.
        if (filter != null && index < filters.size()) {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    filter.init();
                    ArrayList<GlRenderer> newFilters = new ArrayList<>();
                    int size = filters.size();
                    for (int i = 0; i < size; i++) {
                        GlRenderer renderer = filters.get(i);
                        if (i == index) {
                            newFilters.add(filter);
                            renderer.destroy();
                        } else {
                            newFilters.add(renderer);
                        }
                    }
                    filters.clear();
                    for (GlRenderer renderer : newFilters) {
                        filters.add(renderer);
                    }
                    // Resizing gives the new filter the chain's viewport.
                    setSize(viewportWidth, viewportHeight);
                }
            });
        }
    }

    /**
     * Before init the entry is removed at once; afterwards removal waits for the next draw. An
     * index out of range throws IndexOutOfBoundsException from ArrayList.remove.
     */
    public void removeFilter(final int index) {
        if (!initialized) {
            filters.remove(index);
        } else {
            runOnDraw(new Runnable() {
                @Override
                public void run() {
                    filters.remove(index);
                }
            });
        }
    }
}
