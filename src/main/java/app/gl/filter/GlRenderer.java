/*
 * Base type for every render pass. It holds the quad geometry, the viewport size recorded by
 * setSize, and two task queues. runOnDraw appends to preRunnables under a lock on that list.
 * FilterChain.draw drains preRunnables before drawing and postRunnables afterwards. Subclasses
 * supply init, draw and destroy.
 */
package app.gl.filter;

import android.opengl.GLES20;

import app.camera.capture.geometry.QuadGeometry;

import java.nio.FloatBuffer;
import java.util.LinkedList;

public abstract class GlRenderer {
    public QuadGeometry attribs = new QuadGeometry(true);
    public int viewportWidth;
    public int viewportHeight;

    public void clear() {
        GLES20.glClearColor(0f, 0f, 0f, 1);
        GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT | GLES20.GL_DEPTH_BUFFER_BIT);
    }

    public abstract void destroy();

    public abstract void draw(int texture);

    public abstract void init();

    public void setSize(int width, int height) {
        this.viewportWidth = width;
        this.viewportHeight = height;
    }

    /**
     * The uniform is looked up by name on every call, and glUniform writes to the program
     * currently in use, so call this only after that program is active.
     */
    public void setUniform1f(int program, String name, float value) {
        GLES20.glUniform1f(GLES20.glGetUniformLocation(program, name), value);
    }

    public void setUniform2fv(int program, String name, float[] value) {
        GLES20.glUniform2fv(GLES20.glGetUniformLocation(program, name), 1, FloatBuffer.wrap(value));
    }

    public final LinkedList<Runnable> preRunnables = new LinkedList<>();
    public final LinkedList<Runnable> postRunnables = new LinkedList<>();

    public void runOnDraw(Runnable runnable) {
        synchronized (preRunnables) { preRunnables.addLast(runnable); }
    }
}
