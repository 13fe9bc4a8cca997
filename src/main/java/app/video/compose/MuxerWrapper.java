/*
 * Wraps a MediaMuxer for the video frame pass. Calls must come in this order: setOutputFormat with
 * the encoder's format, initMuxer to add the track, start, then writeSampleData for each sample.
 */
package app.video.compose;

import android.media.MediaCodec;
import android.media.MediaFormat;
import android.media.MediaMuxer;

import java.nio.ByteBuffer;

/**
 * The frame pass's view of the export muxer: the encoder's output format becomes the video track
 * once it is known, and encoded samples go to the track of their type. The MediaMuxer itself
 * stays VideoComposer's, which stops and releases it before the merge.
 */
public class MuxerWrapper {
    /** The kinds of samples the frame pass writes. */
    public enum TrackType {
        VIDEO, AUDIO
    }

    public final MediaMuxer muxer;
    public MediaFormat videoFormat;
    /**
     * Stays -1 until initMuxer adds the track, and returns to -1 after release.
     */
    public int videoTrackIndex = -1;

    public MuxerWrapper(MediaMuxer muxer) {
        this.muxer = muxer;
    }

    /** The encoder's format, from its INFO_OUTPUT_FORMAT_CHANGED. */
    public void setOutputFormat(MediaFormat format) {
        this.videoFormat = format;
    }

    /** Adds the video track in the format the encoder gave. */
    public void initMuxer() {
        // setOutputFormat must already have been called, since the track is added in videoFormat.
        videoTrackIndex = muxer.addTrack(videoFormat);
    }

    public void start() {
        muxer.start();
    }

    public void writeSampleData(TrackType type, ByteBuffer buffer, MediaCodec.BufferInfo info) {
        // Only video samples are written; samples of type AUDIO are ignored here.
        if (type == TrackType.VIDEO) {
            muxer.writeSampleData(videoTrackIndex, buffer, info);
        }
    }

    /** Forgets the track; the MediaMuxer is VideoComposer's to stop and release. */
    public void release() {
        videoFormat = null;
        videoTrackIndex = -1;
    }
}
