package app.player;

import android.view.Surface;

import c.l.b.b.c0;
import c.l.b.b.c1.j0;
import c.l.b.b.c1.z;
import c.l.b.b.e1.h_2;
import c.l.b.b.k0;
import c.l.b.b.v0.b_2;
import c.l.b.b.v0.b_2.a_2;
import c.l.b.b.x;
import c.l.b.b.x0.d_2;

import java.io.IOException;

/**
 * Analytics listener that stores the playback state in its {@link VideoPlayer}.
 */
public class PlayerEventListener implements b_2 {
    public final VideoPlayer owner;

    public PlayerEventListener(VideoPlayer videoPlayer) {
        owner = videoPlayer;

    }

    @Override
    public void A(a_2 eventTime) {

    }

    @Override
    public void B(a_2 eventTime, float playbackSpeed) {

    }

    @Override
    public void C(a_2 eventTime, j0 trackGroups, h_2 trackSelections) {

    }

    /**
     * This is the only callback that does anything. It copies the new playback state into the
     * owner so the owner's playbackState field follows the player. Every other callback here is
     * left empty on purpose, so adding behaviour to one does not change how state is tracked.
     */
    @Override
    public void D(a_2 eventTime, int playbackState) {
        owner.playbackState = playbackState;
        return;
    }

    @Override
    public void E(a_2 eventTime, z.c_2 mediaLoadData) {

    }

    @Override
    public void F(a_2 eventTime, x error) {

    }

    @Override
    public void a(a_2 eventTime, int bufferedPercentage, long totalBufferedDurationMs, long multiplier) {

    }

    @Override
    public void b(a_2 eventTime, int width, int height) {

    }

    @Override
    public void c(a_2 eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void d(a_2 eventTime, boolean loading) {

    }

    @Override
    public void e(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void f(a_2 eventTime, int reason, long playbackPositionMs) {

    }

    @Override
    public void g(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void h(a_2 eventTime, int trackType, c0 format) {

    }

    @Override
    public void i(a_2 eventTime) {

    }

    @Override
    public void j(a_2 eventTime) {

    }

    @Override
    public void k(a_2 eventTime, int width, String height, long unappliedRotationDegrees) {

    }

    @Override
    public void l(a_2 eventTime, int width) {

    }

    @Override
    public void m(a_2 eventTime, int height) {

    }

    @Override
    public void n(a_2 eventTime, int height) {

    }

    @Override
    public void o(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData) {

    }

    @Override
    public void p(a_2 eventTime, k0 playbackParameters) {

    }

    @Override
    public void q(a_2 eventTime) {

    }

    @Override
    public void r(a_2 eventTime, boolean loading) {

    }

    @Override
    public void s(a_2 eventTime, int epochTimeMillis, long msPerTileX, long bitrateEstimate) {

    }

    @Override
    public void t(a_2 eventTime, Surface surface) {

    }

    @Override
    public void u(a_2 eventTime, z.b_2 loadEventInfo, z.c_2 mediaLoadData, IOException error,
                  boolean wasCanceled) {

    }

    @Override
    public void v(a_2 eventTime, int width, d_2 bandwidthEstimate) {

    }

    @Override
    public void w(a_2 eventTime, c.l.b.b.b1.a_2 presentationTimeUs) {

    }

    @Override
    public void x(a_2 eventTime, int height, d_2 bandwidthEstimate) {

    }

    @Override
    public void y(a_2 eventTime, boolean frameSize, int pixelRatio) {

    }

    @Override
    public void z(a_2 eventTime) {

    }
}
