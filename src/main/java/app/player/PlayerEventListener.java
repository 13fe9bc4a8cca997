/*
 * Follows the playback state of one VideoPlayer by listening to its ExoPlayer's analytics events.
 * The player calls it back on the looper it was built with. Of all the events, only the player
 * state change is used, and it writes the new value into the owner's public playbackState field.
 * VideoPlayer.clipAudio creates and registers one instance each time it is called.
 */
package app.player;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.analytics.AnalyticsListener.EventTime;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

/**
 * Analytics listener that stores the playback state in its {@link VideoPlayer}.
 */
public class PlayerEventListener implements AnalyticsListener {
    /**
     * The player whose playbackState field is written; set once and never replaced.
     */
    public final VideoPlayer owner;

    /**
     * Holds a reference only; registering with the ExoPlayer is done by the caller, as clipAudio
     * does.
     */
    public PlayerEventListener(VideoPlayer videoPlayer) {
        owner = videoPlayer;

    }

    @Override
    public void onSeekStarted(EventTime eventTime) {

    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float playbackSpeed) {

    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    /**
     * Only {@link #onPlayerStateChanged} does anything. It copies the new playback state into the
     * owner so the owner's playbackState field follows the player. Every other callback here is
     * left empty on purpose, so adding behaviour to one does not change how state is tracked.
     */
    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {

    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {

    }

    /**
     * A fatal error sends the player to STATE_IDLE, so the owner sees it only through the state
     * change, not here.
     */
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

    /**
     * The value is an ExoPlayer Player.STATE_* constant (IDLE 1, BUFFERING 2, READY 3, ENDED 4);
     * playWhenReady is ignored, so a paused but loaded player reads as READY.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int playbackState) {
        owner.playbackState = playbackState;
    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {

    }
}
