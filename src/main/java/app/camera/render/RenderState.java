/*
 * createState must run while the preview's context is current. It borrows that display and builds
 * a recordable ES2 config, a context sharing the preview's textures, and a window surface on the
 * recorder's Surface. It then sets up filterView in that context. draw() renders each frame into
 * the surface, and release() destroys the surface and context. Both setup and drawing restore the
 * caller's current context and surfaces afterwards, so the preview keeps drawing. filterView must
 * be set before createState.
 */
package app.camera.render;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import app.filter.view.PreviewFilterView;

/**
 * The GL side of recording: an EGL window surface on the recorder's input surface, in a context
 * that shares the preview's textures, and the filter that copies the preview texture into it.
 * Used on the GL thread only.
 */
public class RenderState {

    /** A filter that can draw into the recorder's surface. */
    public interface FilterHost {
    }

    public PreviewFilterView filterView;
    /**
     * The EGL_NO_* sentinels mark objects not yet created. release() checks against them, so it
     * can run before createState or twice.
     */
    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface surface = EGL14.EGL_NO_SURFACE;
    public int textureId;
    public int width;
    public int height;
    /**
     * Set only at the end of a createState that found a config. draw() does nothing while it is
     * false.
     */
    public boolean ready;

    public void createState(EGLContext shared, int textureId, Surface window) {
        this.textureId = textureId;
        // Reuses the caller's display instead of initialising one; release() leaves it alone.
        display = EGL14.eglGetCurrentDisplay();
        // Asks for 8 bits per RGBA channel, ES2 rendering, and EGL_RECORDABLE_ANDROID, which
        // requests a config whose buffers a video encoder's input surface can take.
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8, EGL14.EGL_GREEN_SIZE, 8, EGL14.EGL_BLUE_SIZE, 8, EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT, EGLExt.EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // With no matching config the method returns early. ready stays false, and context and
        // surface stay at their sentinels.
        if (!EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0) || count[0] == 0) {
            return;
        }
        // Passing the preview's context as shared is what makes textureId usable inside the new
        // context.
        context = EGL14.eglCreateContext(display, configs[0], shared,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        surface = EGL14.eglCreateWindowSurface(display, configs[0], window, new int[]{EGL14.EGL_NONE}, 0);
        int[] size = new int[1];
        // The surface's real size, which the recorder's Surface decides, is what gets passed to
        // the filter.
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_WIDTH, size, 0);
        width = size[0];
        EGL14.eglQuerySurface(display, surface, EGL14.EGL_HEIGHT, size, 0);
        height = size[0];
        // Saves the caller's context and surfaces so they can be made current again once the
        // filter is set up.
        EGLContext previousContext = EGL14.eglGetCurrentContext();
        EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        // GL calls act on the current context, so the recorder's context has to be current for
        // filterView.init to create its objects there.
        EGL14.eglMakeCurrent(display, surface, surface, context);
        filterView.init();
        filterView.setSize(width, height);
        EGL14.eglMakeCurrent(display, previousDraw, previousRead, previousContext);
        ready = true;
    }

    /**
     * Draws the preview texture into the recorder's surface, stamped with the current time, then
     * makes the preview's own surface current again.
     */
    public void draw() {
        if (!ready) {
            return;
        }
        EGLContext previousContext = EGL14.eglGetCurrentContext();
        EGLSurface previousDraw = EGL14.eglGetCurrentSurface(EGL14.EGL_DRAW);
        EGLSurface previousRead = EGL14.eglGetCurrentSurface(EGL14.EGL_READ);
        EGL14.eglMakeCurrent(display, surface, surface, context);
        filterView.draw(textureId);
        // Stamps the next swap with System.nanoTime, giving the encoder a monotonic timestamp. It
        // has to come before eglSwapBuffers, which sends the frame.
        EGLExt.eglPresentationTimeANDROID(display, surface, System.nanoTime());
        EGL14.eglSwapBuffers(display, surface);
        EGL14.eglMakeCurrent(display, previousDraw, previousRead, previousContext);
    }

    public void release() {
        // Cleared first so that a draw() after release does nothing.
        ready = false;
        if (surface != EGL14.EGL_NO_SURFACE) {
            // The surface is destroyed before the context. The display is borrowed, so it is not
            // terminated.
            EGL14.eglDestroySurface(display, surface);
            surface = EGL14.EGL_NO_SURFACE;
        }
        if (context != EGL14.EGL_NO_CONTEXT) {
            EGL14.eglDestroyContext(display, context);
            context = EGL14.EGL_NO_CONTEXT;
        }
    }
}
