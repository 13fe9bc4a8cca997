/*
 * Wraps a SimpleExoPlayer that plays one local media URL, optionally cut to a time range. The
 * constructor builds the player on the calling thread's looper. prepare(context, url) must come
 * first: it builds the full-length source, prepares it and registers a listener that copies state
 * changes into playbackState. clipAudio then stops the player and prepares a clipped view of that
 * same full source, so each clip range counts from the start of the media, not from an earlier
 * clip. Play, pause, seek and position calls go straight to the player.
 */
package app.player;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Looper;
import android.util.Log;
import android.view.Surface;

import app.media.utils.MediaUtils;

import com.google.android.exoplayer2.DefaultLoadControl;
import com.google.android.exoplayer2.DefaultRenderersFactory;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.analytics.AnalyticsCollector;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.drm.DrmSessionManager;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ClippingMediaSource;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.DefaultLoadErrorHandlingPolicy;
import com.google.android.exoplayer2.util.Clock;
import com.google.android.exoplayer2.util.Util;

import java.io.IOException;

public class VideoPlayer {

    /**
     * Built once in the constructor and never replaced; every method here uses it.
     */
    public SimpleExoPlayer player;
    /**
     * Stays 0 until the first state callback, since ExoPlayer states start at 1.
     */
    public int playbackState;
    /**
     * The unclipped source from prepare(context, url); clipAudio always wraps this one.
     */
    public MediaSource mediaSource;
    public String TAG = VideoPlayer.class.getName();
    /**
     * Holds the second source built by prepare and is replaced by the clipped source on each
     * clipAudio call.
     */
    public MediaSource secondSource;


    public VideoPlayer(Context context) {

        // 1. Create a default TrackSelector
        DefaultTrackSelector trackSelector = new DefaultTrackSelector(context);
        // 2. Create a default LoadControl
        DefaultLoadControl loadControl = new DefaultLoadControl();
        // 3. Create the player
        Looper looper = Looper.myLooper();
        // A thread without a looper returns null, so the main looper is used; the player then has
        // to be used from that looper's thread, and its callbacks arrive there.
        if (looper == null) {
            looper = Looper.getMainLooper();
        }

        // The bandwidth meter is the process-wide singleton, so its estimate is shared by every
        // player built here.
        player = new SimpleExoPlayer.Builder(context, new DefaultRenderersFactory(context)).setTrackSelector(trackSelector).setLoadControl(loadControl)
                .setBandwidthMeter(DefaultBandwidthMeter.getSingletonInstance(context)).setAnalyticsCollector(new AnalyticsCollector(Clock.DEFAULT)).setClock(Clock.DEFAULT).setLooper(looper).build();

    }

    /**
     * Playback starts once the prepared source is ready; if it is still buffering, it starts when
     * buffering ends.
     */
    public void play() {
        player.setPlayWhenReady(true);
        return;
    }

    public void pause() {
        player.setPlayWhenReady(false);
    }

    /**
     * Window 0 is the only window, since each prepared source is a single item; offset is in
     * milliseconds from the start of that source.
     */
    public void seekTo(long offset) {
        if (player != null) {
            try {

                // Any exception from the seek is dropped and the method returns normally.
                player.seekTo(0, offset);
            } catch (Exception e) {
            }
        }
        return;
    }

    /**
     * Times are in milliseconds and become microseconds for the clipping source: 1500 and 4000
     * give 1,500,000 to 4,000,000 µs, a 2.5 s clip. The three false flags turn off the initial
     * discontinuity, dynamic clipping updates and clipping relative to the default position.
     */
    public void clipAudio(long startTimeInUrl, long endTimeInUrl) {
        // Stops playback first so the new source replaces the old one.
        player.stop(false);
        Log.d(TAG, "clipAudio: startTimeInUrl = " + startTimeInUrl);
        Log.d(TAG, "clipAudio: endTimeInUrl = " + endTimeInUrl);
        ClippingMediaSource source = new ClippingMediaSource(mediaSource, startTimeInUrl*1000, endTimeInUrl*1000, false, false, false);
        secondSource = source;
        player.prepare(source);
        PlayerEventListener listener = new PlayerEventListener(this);
        // A new listener is added on every call; ones added earlier stay registered and all write
        // the same playbackState.
        player.addAnalyticsListener(listener);

    }

    /**
     * On Android versions before N the URL is parsed as is. On N and later, a URL containing the
     * app's package name is parsed as is, and any other URL is resolved through
     * MediaUtils.getAudioMediaUri.
     */
    public void prepare(Context context, String url) {

        DefaultExtractorsFactory extractorsFactory = new DefaultExtractorsFactory();
        // Util.getUserAgent builds the agent string from the given application name and the
        // library version.
        DefaultDataSourceFactory mediaDataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, "exo-demo"));

        Uri uri = null;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            uri = Uri.parse(url);
        } else {
            uri = url.contains(context.getPackageName()) ? Uri.parse(url) : MediaUtils.getAudioMediaUri(context, url);
        }

        DrmSessionManager drmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        // No DRM is used, and loading progress is checked every 1,048,576 bytes (1 MiB).
        mediaSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setDrmSessionManager(drmSessionManager).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));
        DrmSessionManager secondDrmSessionManager = DrmSessionManager.DRM_UNSUPPORTED;
        // Built the same way from the same URI, but not prepared here.
        secondSource = new ProgressiveMediaSource.Factory(mediaDataSourceFactory, extractorsFactory).setDrmSessionManager(secondDrmSessionManager).setLoadErrorHandlingPolicy(new DefaultLoadErrorHandlingPolicy()).setContinueLoadingCheckIntervalBytes(1048576).createMediaSource(MediaItem.fromUri(uri));

        // 4. Prepare the player.
        player.prepare(mediaSource);

        // Does the same job as PlayerEventListener; one is registered per call of this method.
        AnalyticsListener analyticsListener = new AnalyticsListener() {
            @Override
            public void onSeekStarted(EventTime eventTime) {

            }

            @Override
            public void onVolumeChanged(EventTime eventTime, float playbackSpeed) {

            }

            @Override
            public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

            }

            @Override
            public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {

            }

            @Override
            public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {

            }

            @Override
            public void onAudioUnderrun(EventTime eventTime, int bufferedPercentage, long totalBufferedDurationMs, long multiplier) {
            }

            @Override
            public void onSurfaceSizeChanged(EventTime eventTime, int width, int height) {

            }

            @Override
            public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

            }

            @Override
            public void onIsLoadingChanged(EventTime eventTime, boolean loading) {
            }

            @Override
            public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onDroppedVideoFrames(EventTime eventTime, int reason, long playbackPositionMs) {

            }

            @Override
            public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format format) {

            }

            @Override
            public void onSeekProcessed(EventTime eventTime) {

            }

            @Override
            public void onDrmKeysLoaded(EventTime eventTime) {

            }

            @Override
            public void onDecoderInitialized(EventTime eventTime, int width, String height, long unappliedRotationDegrees) {

            }

            @Override
            public void onTimelineChanged(EventTime eventTime, int width) {

            }

            @Override
            public void onRepeatModeChanged(EventTime eventTime, int height) {

            }

            @Override
            public void onPositionDiscontinuity(EventTime eventTime, int height) {

            }

            @Override
            public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

            }

            @Override
            public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters playbackParameters) {

            }

            @Override
            public void onDrmKeysRestored(EventTime eventTime) {

            }

            @Override
            public void onShuffleModeChanged(EventTime eventTime, boolean loading) {

            }

            @Override
            public void onBandwidthEstimate(EventTime eventTime, int epochTimeMillis, long msPerTileX, long bitrateEstimate) {

            }

            @Override
            public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {

            }

            @Override
            public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error,
                          boolean wasCanceled) {
            }

            @Override
            public void onDecoderEnabled(EventTime eventTime, int width, DecoderCounters bandwidthEstimate) {

            }

            @Override
            public void onAudioAttributesChanged(EventTime eventTime, AudioAttributes presentationTimeUs) {

            }

            @Override
            public void onDecoderDisabled(EventTime eventTime, int height, DecoderCounters bandwidthEstimate) {

            }

            @Override
            public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
                // The qualified form is needed because the parameter has the same name as the
                // field.
                VideoPlayer.this.playbackState = playbackState;
            }

            @Override
            public void onDrmKeysRemoved(EventTime eventTime) {

            }
        };
        player.addAnalyticsListener(analyticsListener);

    }

    /** Prepares the source set last again, after a stop. */
    public void prepare() {
        player.prepare();
    }

    /** The player whose volume (0..1) the track plays at. */
    public SimpleExoPlayer getVolumeController() {
        return player;
    }

    /**
     * Reads the session id from the player; it can change when the player sets up audio output
     * again.
     */
    public int getAudioSessionId() {
        return player.getAudioSessionId();
    }

    /**
     * In milliseconds within the prepared source; after clipAudio, 0 is the clip's start, not the
     * media's start.
     */
    public long getCurrentPosition() {
        return player.getCurrentPosition();
    }
}
