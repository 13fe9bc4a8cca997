package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Surface;

import app.video.compose.FboOutputSurface;
import core.lib.base.player.SurfaceRenderer;
import app.gl.filterlist.EglSurfaceWriter;
import app.common.dialog.VideoPlayerView;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Video player view whose release takes apart the render pipeline. Callbacks are posted through
 * uiHandler.
 */
public final class GlPlayerView extends VideoPlayerView {

    public Function1<? super Long, Unit> listener;
    public Handler uiHandler = new Handler();

    public final Function1<Long, Unit> getListener() {
        return (Function1<Long, Unit>) this.listener;
    }

    public final void setListener(Function1<? super Long, Unit> listener) {
        this.listener = listener;
    }

    public final Handler getUiHandler() {
        return this.uiHandler;
    }

    public final void setUiHandler(Handler handler) {
        this.uiHandler = handler;
    }

    public GlPlayerView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
    }

    public final void setPause(boolean z) {
    }

    public void release() {
        // Teardown order matters: the surface is released and running is cleared first, then the
        // player, then the FBO surface is flagged to stop decoding, then the EGL writer, and only
        // after that is the render thread interrupted.
        Surface surface = this.surface;
        if (surface != null) {
            surface.release();
        }
        this.running = false;
        SurfaceRenderer surfaceRenderer = this.player;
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
