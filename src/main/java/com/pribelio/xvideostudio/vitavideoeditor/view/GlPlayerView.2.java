package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;
import app.video.compose.FboOutputSurface;
import com.google.android.exoplayer2.SimpleExoPlayer;
import app.gl.filterlist.EglSurfaceWriter;
import app.common.dialog.VideoPlayerView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * The rest of GlPlayerView: release(), which takes apart the GL render pipeline (the EGL window
 * surface, the FBO surface and the render thread). It moves back when the GL filters join.
 */
final class GlPlayerView {

    public void release() {
        // Teardown order matters: the surface is released and running is cleared first, then the
        // player, then the FBO surface is flagged to stop decoding, then the EGL writer, and only
        // after that is the render thread interrupted.
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
        }
        this.running = false;
        SimpleExoPlayer surfaceRenderer = this.player;
        if (surfaceRenderer != null) {
            surfaceRenderer.release();
            this.player = null;
        }
        FboOutputSurface fboOutputSurface = this.fboSurface;
        if (fboOutputSurface != null) {
            // The FBO surface is only flagged here, not released. It is told to stop through
            // decoding and cancelled.
            fboOutputSurface.decoding = true;
            this.fboSurface.cancelled = true;
        }
        EglSurfaceWriter eglSurfaceWriter = this.windowSurface;
        if (eglSurfaceWriter != null) {
            eglSurfaceWriter.release();
        }
        try {
            // The interrupt is wrapped in a try block because renderThread may be null or may
            // already have finished.
            this.renderThread.interrupt();
        } catch (Exception e) {
            Log.d("GlPlayer", "Exception e = " + e);
        }
        this.stopped = Boolean.TRUE;
        // Passing null removes every pending callback and message on uiHandler, so no listener
        // update runs after release.
        this.uiHandler.removeCallbacksAndMessages(null);
    }
}
