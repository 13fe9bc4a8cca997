package app.music;

import android.view.Surface;

import c.l.b.b.c0;
import c.l.b.b.c1.j0;
import c.l.b.b.c1.z;
import c.l.b.b.k0;
import c.l.b.b.x;

import java.io.IOException;

/**
 * Player analytics listener; only the audio session id callback does anything, and it hands the id
 * to the owner.
 */
public class PlayerEventSink implements c.l.b.b.v0.b_2 {

    public final AudioPlayer owner;

    public PlayerEventSink(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void D(a_2 eventTime, int audioSessionId) {
        // The visualizer classes read this id to attach to the same session, so they need this
        // callback to have run first.
        owner.audioSessionId = audioSessionId;
    }

    @Override
    public void A(a_2 eventTime) {

    }

    @Override
    public void B(a_2 eventTime, float audioVolume) {

    }

    @Override
    public void C(a_2 eventTime, j0 trackGroups, c.l.b.b.e1.h_2 trackSelections) {

    }

    @Override
    public void E(a_2 eventTime, z.c_2 mediaLoadData) {

    }

    @Override
    public void F(a_2 eventTime, x error) {

    }

    @Override
    public void a(a_2 eventTime, int reason, long positionMs, long autoTransition) {

    }

    @Override
    public void b(a_2 eventTime, int w, int h) {

    }

    @Override
    public void c(a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void d(a_2 eventTime, boolean isRebuffering) {

    }

    @Override
    public void e(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void f(a_2 eventTime, int windowIndex, long webdata) {

    }

    @Override
    public void g(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void h(a_2 eventTime, int trackType, c0 webURL) {

    }

    @Override
    public void i(a_2 eventTime) {

    }

    @Override
    public void j(a_2 eventTime) {

    }

    @Override
    public void k(a_2 eventTime, int isPlaying, String durationMs, long totalBuffered) {

    }

    @Override
    public void l(a_2 eventTime, int state) {

    }

    @Override
    public void m(a_2 eventTime, int repeatMode) {

    }

    @Override
    public void n(a_2 eventTime, int pendingMediaItemIndex) {

    }

    @Override
    public void o(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void p(a_2 eventTime, k0 droppedFrames) {

    }

    @Override
    public void q(a_2 eventTime) {

    }

    @Override
    public void r(a_2 eventTime, boolean loadData) {

    }

    @Override
    public void s(a_2 eventTime, int eventDispatcher, long webData, long updatePositionUs) {

    }

    @Override
    public void t(a_2 eventTime, Surface surface) {

    }

    @Override
    public void u(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void v(a_2 eventTime, int totalBufferedDurationMs, c.l.b.b.x0.d_2 decoderCounters) {

    }

    @Override
    public void w(a_2 eventTime, c.l.b.b.b1.a_2 audioAttributes) {

    }

    @Override
    public void x(a_2 eventTime, int count, c.l.b.b.x0.d_2 decoderCounters) {

    }

    @Override
    public void y(a_2 eventTime, boolean playWhenReady, int state) {

    }

    @Override
    public void z(a_2 eventTime) {

    }
}
