package com.pribelio.xvideostudio.vitavideoeditor.view;

import app.gl.filterlist.EglSurfaceWriter;
import com.google.android.exoplayer2.SimpleExoPlayer;
import app.video.compose.FboOutputSurface;
import android.view.Surface;
import android.util.Log;
import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import app.common.dialog.VideoPlayerView;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterItem;
import app.model.VideoBean;
import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Video player view whose release takes apart the render pipeline. Callbacks are posted through
 * uiHandler. release() takes the GL render pipeline apart.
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

    public final void setPause(boolean pause) {
    }


    /** Set once the editor has handed this view its player and clips. */
    public boolean playerReady;
    /** Set while a panel edits the preview; the preview is paused meanwhile. */
    public boolean editing;
    /** Cleared by the progress loop while the player plays. */
    public boolean paused;

    public final void setEditing(boolean editing) {
        this.editing = editing;
        if (editing) {
            setPlayerWhenReady(false);
        }
    }

    public final void setPlaying(boolean playing) {
        setPlayerWhenReady(playing);
    }

    /** Back to the start of the joined clips, paused. */
    public final void resetPreview() {
        restartPlayback(false);
    }

    /** Shows the clip at path (a picture or a video) in the shape the bean gives it. */
    public final void setVideo(String path, boolean isImage, VideoBean bean) {
        setCurrentVideoIndex(videoBeanList == null ? 0 : Math.max(0, videoBeanList.indexOf(bean)));
        setRatio(bean.ratioName, bean.ratio, bean);
    }
    /** The preview stops where it is; the panel that asked edits the frame shown. */
    public final void pausePlayback() {
        setPlayerWhenReady(false);
    }

    public final void stopPlayback() {
        pausePlayback();
    }

    /** The filter panel opens: the preview waits on the frame shown, for the filters to try. */
    public final void prepareFilterPreview() {
        pausePlayback();
        refreshFrame();
    }

    /**
     * An FX effect from start to end (ms of the joined clips), in front of the ones before it; the
     * preview plays on with it while the effect's button is held.
     */
    public final FilterItem playFxFilter(long start, long end, GlFilter filter) {
        FilterItem item = addFxFilter(start, end, filter);
        setPlayerWhenReady(true);
        refreshFrame();
        return item;
    }

    /** An art effect from start to end (ms), played as playFxFilter plays an FX effect. */
    public final FilterItem playArtFilter(long start, long end, GlFilter filter) {
        FilterItem item = addArtFxFilter(start, end, filter);
        setPlayerWhenReady(true);
        refreshFrame();
        return item;
    }

    /** The preview of an effect stops where it is. */
    public final void stopPreview() {
        pausePlayback();
    }

    /** A filter for the part of the joined clips from start to end (ms), such as one clip's. */
    public final FilterItem addTimedFilter(long start, long end, GlFilter filter) {
        FilterItem item = new FilterItem(start, end, filter);
        filterList.addFilter(item);
        refreshFrame();
        return item;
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
        SimpleExoPlayer surfaceRenderer = this.player;
        if (surfaceRenderer != null) {
            surfaceRenderer.release();
            this.player = null;
        }
        FboOutputSurface fboOutputSurface = this.videoDecoder;
        if (fboOutputSurface != null) {
            // The FBO surface is only flagged here, not released. It is told to stop through
            // decoding and cancelled.
            fboOutputSurface.decoding = true;
            this.videoDecoder.cancelled = true;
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
