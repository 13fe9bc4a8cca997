/*
 * Sets up EGL on the default display for a single window surface. The constructor initializes the
 * display, picks an 8-bit RGBA GLES 2 config flagged as recordable, and builds a context and a
 * window surface from it. release undoes these steps in reverse order and also releases the
 * Surface it was given.
 */
package app.gl.filterlist;

import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLContext;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

/**
 * A GLES 2 context drawing into a window surface: the preview's texture view or a video
 * encoder's input. makeCurrent binds it to the calling thread; swapBuffers hands the frame on,
 * stamped with the time setPresentationTime gave (ns).
 */
public class EglSurfaceWriter {
    /**
     * The EGL_RECORDABLE_ANDROID attribute asks for a config whose surfaces a video encoder's
     * input can take.
     */
    private static final int EGL_RECORDABLE_ANDROID = 0x3142;

    public EGLDisplay display = EGL14.EGL_NO_DISPLAY;
    public EGLContext context = EGL14.EGL_NO_CONTEXT;
    public EGLSurface eglSurface = EGL14.EGL_NO_SURFACE;
    public Surface surface;

    public EglSurfaceWriter(Surface surface) {
        this.surface = surface;
        display = EGL14.eglGetDisplay(EGL14.EGL_DEFAULT_DISPLAY);
        int[] version = new int[2];
        // The major version is written to index 0 and the minor version to index 1.
        if (!EGL14.eglInitialize(display, version, 0, version, 1)) {
            throw new RuntimeException("unable to initialize EGL14");
        }
        int[] attributes = {
                EGL14.EGL_RED_SIZE, 8,
                EGL14.EGL_GREEN_SIZE, 8,
                EGL14.EGL_BLUE_SIZE, 8,
                EGL14.EGL_ALPHA_SIZE, 8,
                EGL14.EGL_RENDERABLE_TYPE, EGL14.EGL_OPENGL_ES2_BIT,
                EGL_RECORDABLE_ANDROID, 1,
                EGL14.EGL_NONE};
        EGLConfig[] configs = new EGLConfig[1];
        int[] count = new int[1];
        // Asks for at most one config, the best match EGL ranks for these attributes.
        EGL14.eglChooseConfig(display, attributes, 0, configs, 0, 1, count, 0);
        // No context is shared, so textures made in other contexts cannot be used here. Client
        // version 2 matches the ES2 renderable bit chosen above.
        context = EGL14.eglCreateContext(display, configs[0], EGL14.EGL_NO_CONTEXT,
                new int[]{EGL14.EGL_CONTEXT_CLIENT_VERSION, 2, EGL14.EGL_NONE}, 0);
        // GL calls reach this surface only while makeCurrent has bound it and the context on the
        // drawing thread.
        eglSurface = EGL14.eglCreateWindowSurface(display, configs[0], surface, new int[]{EGL14.EGL_NONE}, 0);
    }

    public void makeCurrent() {
        EGL14.eglMakeCurrent(display, eglSurface, eglSurface, context);
    }

    /**
     * Returns false when EGL reports that posting the frame failed.
     */
    public boolean swapBuffers() {
        return EGL14.eglSwapBuffers(display, eglSurface);
    }

    /**
     * Must be called before swapBuffers for the frame it should stamp.
     */
    public void setPresentationTime(long nsecs) {
        EGLExt.eglPresentationTimeANDROID(display, eglSurface, nsecs);
    }

    /**
     * Unbinds first so the surface and context can be destroyed, then drops this thread's EGL
     * state and the display. The reset fields make a second call skip the EGL part, and the
     * released Surface must not be used afterwards.
     */
    public void release() {
        if (display != EGL14.EGL_NO_DISPLAY) {
            EGL14.eglMakeCurrent(display, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_SURFACE, EGL14.EGL_NO_CONTEXT);
            EGL14.eglDestroySurface(display, eglSurface);
            EGL14.eglDestroyContext(display, context);
            EGL14.eglReleaseThread();
            EGL14.eglTerminate(display);
        }
        display = EGL14.EGL_NO_DISPLAY;
        context = EGL14.EGL_NO_CONTEXT;
        eglSurface = EGL14.EGL_NO_SURFACE;
        if (surface != null) {
            surface.release();
            surface = null;
        }
    }
}
