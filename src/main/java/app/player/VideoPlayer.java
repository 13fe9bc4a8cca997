package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import c.l.b.b.c0;
import c.l.b.b.c1.b0;
import c.l.b.b.c1.j0;
import c.l.b.b.c1.y;
import c.l.b.b.c1.z;
import c.l.b.b.g1.n;
import c.l.b.b.g1.p;
import c.l.b.b.g1.s;
import c.l.b.b.h1.e_2;
import c.l.b.b.k0;
import c.l.b.b.s0;
import c.l.b.b.u;
import c.l.b.b.v0.b_2;
import c.l.b.b.v0.b_2.a_2;
import c.l.b.b.w;
import c.l.b.b.x;
import c.l.b.b.x0.d_2;
import c.l.b.b.y0.f_2;
import c.l.b.b.y0.h_2;

import java.io.IOException;

public class VideoPlayer {

    public s0 player;
    public int playbackState;
    public y mediaSource;
    public String TAG = VideoPlayer.class.getName();
    public y secondSource;


    public VideoPlayer(Context context) {

        // 1. Create a default TrackSelector
        c.l.b.b.e1.c_2 trackSelector = new c.l.b.b.e1.c_2(context);
        // 2. Create a default LoadControl
        u loadControl = new u();
        // 3. Create the player
        Looper looper = Looper.myLooper();
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        // Built on the current thread's looper, or on the main looper when the thread has none, so
        // player callbacks arrive on that looper.
        player = new s0(context, new w(context), trackSelector, loadControl, f_2.a, n.i(context),
                new c.l.b.b.v0.a_2(e_2.a), e_2.a, looper);

    }

    public void play() {
        player.b(true);
        return;
    }

    public void pause() {
        player.b(false);
    }

    public void seekTo(long offset) {
        if (player != null) {
            try {

                // Seeks inside window 0; any exception from the seek is dropped without notice.
                player.e(0, offset);
            } catch (Exception e) {
            }
        }
        return;
    }

    /**
     * Replaces the active source with a clipped view of mediaSource. Start and end are multiplied
     * by 1000, so times given in milliseconds become microseconds. prepare must run first so that
     * mediaSource is set.
     */
    public void clipAudio(long startTimeInUrl, long endTimeInUrl) {
        player.g(false);
        Log.d(TAG, "clipAudio: startTimeInUrl = " + startTimeInUrl);
        Log.d(TAG, "clipAudio: endTimeInUrl = " + endTimeInUrl);
        c.l.b.b.c1.p source = new c.l.b.b.c1.p(mediaSource, startTimeInUrl*1000, endTimeInUrl*1000, false, false, false);
        secondSource = source;
        player.u(source);
        // Each call adds another listener and never removes the earlier ones.
        PlayerEventListener listener = new PlayerEventListener(this);
        player.D();
        player.m.l.add(listener);

    }

    /**
     * Builds two media sources for the same URI, each with a 1048576-byte (1 MiB) setting. Only
     * mediaSource goes to the player here; secondSource is replaced by the clipped source in
     * clipAudio.
     */
    public void prepare(Context context, String url) {

        c.l.b.b.z0.e_2 extractorsFactory = new c.l.b.b.z0.e_2();
        p mediaDataSourceFactory = new p(context, c.l.b.b.h1.y.p(context, "exo-demo"));

        Uri uri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.parse(url);
        } else {
            // On Android N and later, a URL that does not contain the package name is turned into
            // a URI by R instead of being parsed directly.
            uri = url.contains(context.getPackageName()) ? Uri.parse(url) : b.s.a_2.R(context, url);
        }

        f_2<h_2> drmSessionManager = f_2.a;
        mediaSource = new b0(uri, mediaDataSourceFactory, extractorsFactory, drmSessionManager, new s(), null, 1048576, null);
        f_2<h_2> secondDrmSessionManager = f_2.a;
        secondSource = new b0(uri, mediaDataSourceFactory, extractorsFactory, secondDrmSessionManager, new s(), null, 1048576, null);

        // 4. Prepare the player.
        player.u(mediaSource);

        b_2 analyticsListener = new b_2() {
            @Override
            public void A(a_2 eventTime) {

            }

            @Override
            public void B(a_2 eventTime, float playbackSpeed) {

            }

            @Override
            public void C(a_2 eventTime, j0 trackGroups, c.l.b.b.e1.h_2 trackSelections) {

            }

            @Override
            public void D(a_2 eventTime, int playbackState) {
                // Only playback state changes are recorded; every other callback does nothing.
                VideoPlayer.this.playbackState = playbackState;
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
        };
        player.D();
        player.m.l.add(analyticsListener);

    }

    public long getCurrentPosition() {
        return player.n();
    }
}
