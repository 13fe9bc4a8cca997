/*
 * ExoPlayer analytics listener whose shown behaviour is the same as PlayerEventLogger. It writes
 * each reported audio session id into the owning AudioPlayer's audioSessionId and leaves every
 * other callback empty. The field it writes is the value the visualizer runnables later pass to
 * the Visualizer constructor. If both listeners are registered on one player, the field is written
 * twice with the same id.
 */
package app.music;

import android.view.Surface;

import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Format;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.analytics.AnalyticsListener;
import com.google.android.exoplayer2.audio.AudioAttributes;
import com.google.android.exoplayer2.decoder.DecoderCounters;
import com.google.android.exoplayer2.source.LoadEventInfo;
import com.google.android.exoplayer2.source.MediaLoadData;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.io.IOException;

public class PlayerEventSink implements AnalyticsListener {

    public final AudioPlayer owner;

    public PlayerEventSink(AudioPlayer owner) {
        this.owner = owner;
    }

    @Override
    public void onAudioSessionIdChanged(EventTime eventTime, int audioSessionId) {
        // The stored id only follows the player's latest session. Any Visualizer already built
        // keeps the id it was constructed with.
        owner.audioSessionId = audioSessionId;
    }

    @Override
    public void onSeekStarted(EventTime eventTime) {

    }

    @Override
    public void onVolumeChanged(EventTime eventTime, float audioVolume) {

    }

    @Override
    public void onTracksChanged(EventTime eventTime, TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

    }

    @Override
    public void onDownstreamFormatChanged(EventTime eventTime, MediaLoadData mediaLoadData) {

    }

    /**
     * Errors are swallowed by this empty body, so any error reaction must live in another
     * listener.
     */
    @Override
    public void onPlayerError(EventTime eventTime, ExoPlaybackException error) {

    }

    @Override
    public void onAudioUnderrun(EventTime eventTime, int reason, long positionMs, long autoTransition) {

    }

    @Override
    public void onSurfaceSizeChanged(EventTime eventTime, int w, int h) {

    }

    @Override
    public void onVideoSizeChanged(EventTime eventTime, int width, int height, int unappliedRotationDegrees, float pixelWidthHeightRatio) {

    }

    @Override
    public void onIsLoadingChanged(EventTime eventTime, boolean isRebuffering) {

    }

    @Override
    public void onLoadStarted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDroppedVideoFrames(EventTime eventTime, int windowIndex, long webdata) {

    }

    @Override
    public void onLoadCompleted(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onDecoderInputFormatChanged(EventTime eventTime, int trackType, Format webURL) {

    }

    @Override
    public void onSeekProcessed(EventTime eventTime) {

    }

    @Override
    public void onDrmKeysLoaded(EventTime eventTime) {

    }

    @Override
    public void onDecoderInitialized(EventTime eventTime, int isPlaying, String durationMs, long totalBuffered) {

    }

    @Override
    public void onTimelineChanged(EventTime eventTime, int state) {

    }

    @Override
    public void onRepeatModeChanged(EventTime eventTime, int repeatMode) {

    }

    @Override
    public void onPositionDiscontinuity(EventTime eventTime, int pendingMediaItemIndex) {

    }

    @Override
    public void onLoadCanceled(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData) {

    }

    @Override
    public void onPlaybackParametersChanged(EventTime eventTime, PlaybackParameters droppedFrames) {

    }

    @Override
    public void onDrmKeysRestored(EventTime eventTime) {

    }

    @Override
    public void onShuffleModeChanged(EventTime eventTime, boolean loadData) {

    }

    @Override
    public void onBandwidthEstimate(EventTime eventTime, int eventDispatcher, long webData, long updatePositionUs) {

    }

    @Override
    public void onRenderedFirstFrame(EventTime eventTime, Object output, long renderTimeMs) {

    }

    @Override
    public void onLoadError(EventTime eventTime, LoadEventInfo loadEventInfo, MediaLoadData mediaLoadData, IOException error, boolean wasCanceled) {

    }

    @Override
    public void onDecoderEnabled(EventTime eventTime, int totalBufferedDurationMs, DecoderCounters decoderCounters) {

    }

    @Override
    public void onAudioAttributesChanged(EventTime eventTime, AudioAttributes audioAttributes) {

    }

    @Override
    public void onDecoderDisabled(EventTime eventTime, int count, DecoderCounters decoderCounters) {

    }

    /**
     * Play and pause state is not mirrored from this callback; the owner's other fields are
     * untouched.
     */
    @Override
    public void onPlayerStateChanged(EventTime eventTime, boolean playWhenReady, int state) {

    }

    @Override
    public void onDrmKeysRemoved(EventTime eventTime) {

    }
}
