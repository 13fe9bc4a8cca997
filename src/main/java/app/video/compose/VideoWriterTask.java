/*
 * Runs the video half of an export as a Runnable. run() creates an H.264 surface-input encoder
 * when none is set and sets up the video composer. It then pumps the pipeline clip by clip until
 * each clip's output ends or the export is canceled, and finally ends and drains the encoder. Any
 * exception is stored on the composer. The latch is counted down on every exit, so the waiting
 * compose call can go on.
 */
package app.video.compose;

import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaFormat;

import java.util.concurrent.CountDownLatch;

/**
 * The export's frame pass, on the composer's executor beside the audio: sets the video composer
 * up with the composer's filter tracks and settings (an encoder of the output size when the
 * composer was given none), steps it through every clip, and counts the latch down. A failure is
 * kept on the composer, which compose rethrows after the latch.
 */
public class VideoWriterTask implements Runnable {
    public final VideoComposer composer;
    public final CountDownLatch latch;

    public VideoWriterTask(VideoComposer composer, CountDownLatch latch) {
        this.composer = composer;
        this.latch = latch;
    }

    @Override
    public void run() {
        try {
            VideoComposer2 video = composer.videoTrackComposer;
            if (video.encoder == null) {
                MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC,
                        composer.outputSize.width, composer.outputSize.height);
                format.setInteger(MediaFormat.KEY_COLOR_FORMAT, MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface);
                format.setInteger(MediaFormat.KEY_BIT_RATE, composer.bitrate);
                format.setInteger(MediaFormat.KEY_FRAME_RATE, composer.frameRate);
                // Asks for a key frame every second of output.
                format.setInteger(MediaFormat.KEY_I_FRAME_INTERVAL, 1);
                video.encoder = MediaCodec.createEncoderByType(MediaFormat.MIMETYPE_VIDEO_AVC);
                video.encoder.configure(format, null, null, MediaCodec.CONFIGURE_FLAG_ENCODE);
                // The input surface is created after configure, and frames are rendered into it
                // instead of being queued as buffers.
                video.inputSurface = video.encoder.createInputSurface();
            }
            // the background: colour (firstIntArg), mode (the back mode) and picture; the ratio mode
            video.setUp(composer.glFilter, composer.firstFilterList, composer.secondFilterList,
                    composer.thirdFilterList, composer.fourthFilterList, composer.fifthFilterList,
                    composer.sixthFilterList, composer.seventhFilterList, composer.glFilterList,
                    composer.outputSize, composer.scaleType, composer.cropRect, composer.firstFlag,
                    composer.secondFlag, composer.firstFloatArg, composer.firstIntArg, composer.backMode,
                    composer.ratioMode, composer.bitmap);
            for (int i = 0; i < video.videoBeans.size() && !composer.canceled; i++) {
                // Both flags are reset for each clip. Otherwise the flags left true by the
                // previous clip would end the inner loop at once.
                video.outputEnded = false;
                video.inputEnded = false;
                while (!video.outputEnded && !composer.canceled) {
                    video.stepPipeline(i);
                }
            }
            // Also reached after cancellation, so the encoder is still ended and drained.
            video.encoder.signalEndOfInputStream();
            video.drainEncoder();
        } catch (Exception e) {
            composer.videoError = e;
            composer.isVideoException = true;
        } finally {
            // In finally, so a failure never leaves the waiting thread blocked.
            latch.countDown();
        }
    }
}
