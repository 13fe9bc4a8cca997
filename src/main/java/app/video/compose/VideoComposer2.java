/*
 * Joins a list of clips into one encoded video track. Each clip's video samples are decoded onto
 * the renderer's surface texture, drawn through filter lists into an EGL surface that wraps the
 * encoder's input surface, and the encoder output goes to a muxer. setUp must run first: it starts
 * the encoder, builds the renderer whose surface texture receives decoded frames, and sets
 * targetRatio, which decoder sizing reads. The caller then calls stepPipeline repeatedly with a
 * clip index, and each new index swaps in that clip's extractors and decoder. Each step feeds
 * compressed samples, handles at most one decoded buffer, maps its time onto the joined timeline,
 * renders it and drains one encoder buffer; release tears everything down.
 */
package app.video.compose;

import app.gl.filterlist.VideoDecoder;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.os.Build;
import android.util.Log;
import android.util.Range;
import android.view.Surface;

import app.filter.shader.GlFilter;
import app.filter.shader.GlFilterList;
import app.gl.filterlist.BaseFilterList;
import app.gl.filterlist.EglSurfaceWriter;
import app.video.compose.FboOutputSurface;
import app.gl.filterlist.Size;
import app.model.VideoBean;
import app.view.CropRect;
import app.view.ScaleType;
import app.media.utils.MediaUtils;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.util.Vector;

import static android.media.MediaFormat.KEY_HEIGHT;
import static android.media.MediaFormat.KEY_MIME;
import static android.media.MediaFormat.KEY_WIDTH;
import com.camera.function.main.p009ui.CameraApplication;

public class VideoComposer2 {
    /**
     * Index of the clip after the current one, handed to renderFrame with every draw, or -1 when
     * the current clip is the last in videoBeans.
     */
    public int nextVideoIndex = -1;
    private static final String TAG = "VComposer";

    /**
     * Set on the first encoded buffer, when the muxer is initialised and started, so that this
     * happens once per composer.
     */
    public boolean muxerStarted = false;

    public MediaExtractor extractor;
    public MediaCodec decoder;
    public MediaCodec encoder;
    /**
     * Receives the encoder's output format once and then every encoded sample, as the VIDEO track.
     */
    public final MuxerWrapper muxer;
    /**
     * Divisor applied to each extractor sample time before it is queued to the decoder. For
     * example, a timeScale of 2 turns a sample at 2,000,000 µs into 1,000,000 µs.
     */
    public final int timeScale;
    public Surface inputSurface;
    private Surface decoderOutputSurface;

    public EglSurfaceWriter encoderSurface;
    public VideoDecoder renderer;
    public MediaFormat outputFormat;

    /**
     * Scratch size that configDecoder resets to the source size for each candidate codec, and that
     * alignWidthAndHeight and reduceFormat shrink in place.
     */
    public Size resolution = new Size();
    /**
     * Sum of the durations of all clips before the current one, in the same unit as
     * VideoBean.duration. It is multiplied by 1000 before being added to microsecond timestamps.
     */
    public long offsetUs = 0;

    public boolean outputEnded;
    public boolean inputEnded;
    public boolean decoderStarted;
    public boolean encoderStarted;
    public ByteBuffer[] inputBuffers;
    /**
     * Reused for every decoder dequeue. stepPipeline reads its flags and presentation time, and
     * drainEncoder reads it to decide whether to write a sample.
     */
    public final MediaCodec.BufferInfo decodeBufferInfo = new MediaCodec.BufferInfo();
    /**
     * Holds the BufferInfo from the most recent drainEncoder call; null until drainEncoder has run
     * once.
     */
    public MediaCodec.BufferInfo  encoderBufferInfo;

    /**
     * Source aspect ratio passed to setUp. reduceFormat derives the decoder width from it, and
     * stepPipeline picks its crop branch by it. A value of 0 skips the crop step entirely.
     */
    public float targetRatio;
    /**
     * Computed in setUp from the output size and the source ratio. scaleFactor starts as a copy of
     * it and feeds the crop formulas in stepPipeline.
     */
    public float aspectScale;
    public float scaleFactor;
    public float outputWidth;
    public float outputHeight;
    /**
     * Timeline position in milliseconds of the last frame drawn, on the joined output timeline.
     * The end-of-stream padding advances it in 30 ms steps.
     */
    public long PTS_FOR_RENDER = 0;
    public Vector<VideoBean> videoBeans;
    /**
     * Index of the clip whose decoder and extractors are open, or -1 before the first stepPipeline
     * call. releaseClip reads it, so it must still name the old clip when releaseClip runs.
     */
    public int currentIndex = -1;

    /**
     * Only stores references. No codec is started here; setUp starts the encoder and stepPipeline
     * creates a decoder for each clip.
     */
    public VideoComposer2(
            MediaCodec encoder, Surface inputSurface,
            MediaExtractor extractor, int outputBitrate,
            MuxerWrapper muxer,
            Vector<VideoBean> videoBeans,
            int timeScale) {
        this.videoBeans = videoBeans;
        this.extractor = extractor;
        this.encoder = encoder;
        this.muxer = muxer;
        this.timeScale = timeScale;
        this.inputSurface = inputSurface;
    }

    /**
     * Nine bits per pixel of the frame area. For example, 1280×720 gives 1280 × 9 × 720 =
     * 8,294,400. The int cast truncates, and very large areas overflow int.
     */
    public final int computeBitrate(int widthR, int heightR) {

        int bitrate = (int) (widthR * 9.0 * heightR);
        Log.i(TAG, "bitrate=" + bitrate);
        return bitrate;
    }
    /**
     * Walks the device codec list and returns the first decoder that can be created and configured
     * for the track's MIME type, rendering to surface, or null if none succeeds or format is null.
     * The passed format object is changed in place: width, height, MIME and the "mpx-dar" float
     * are all overwritten. Because mediaFormat is the same object and is never reset, a size
     * reduced for one codec carries over to the next.
     */
    public final MediaCodec configDecoder(MediaFormat format, Surface surface) {
        MediaFormat mediaFormat = format;
        // A null format skips every step and falls through to the final null return.
        if (format != null) {
            int width = format.getInteger(MediaFormat.KEY_WIDTH);
            int height = format.getInteger(MediaFormat.KEY_HEIGHT);
            Log.d(TAG, "configDecoderV21: width = " + width);
            Log.d(TAG, "configDecoderV21: height = " + height);

            String mime = format.getString(MediaFormat.KEY_MIME);
            // Lists encoders as well as decoders, so encoders are skipped inside the loop.
            MediaCodecInfo[] listCodec1 = new MediaCodecList(0).getCodecInfos();
            // Records the display aspect ratio as width / height before any resizing. For example,
            // 1920×1080 stores 1.777….
            if (mime.startsWith("video/") && format.containsKey(MediaFormat.KEY_WIDTH) && format.containsKey(MediaFormat.KEY_HEIGHT)) {
                int w = format.getInteger(MediaFormat.KEY_WIDTH);
                int h = format.getInteger(MediaFormat.KEY_HEIGHT);
                format.setFloat("mpx-dar", (float) w / (float) h);
            }

            // kept across codecs: the size fallback reuses the last capabilities read
            MediaCodecInfo.VideoCapabilities videoCaps = null;
            // For each codec, getCapabilitiesForType throws when the codec lacks this MIME type,
            // and the catch moves on to the next codec. The same happens for encoders.
            for (MediaCodecInfo codecInfo : listCodec1) {
                MediaCodecInfo.CodecCapabilities capabilities;
                int numOfLoop;
                // Any exception in this block, including from alignWidthAndHeight, skips this
                // codec.
                try {
                    capabilities = codecInfo.getCapabilitiesForType(mime);
                    Log.d(TAG, "configDecoderV21: info.getName = " + codecInfo.getName());
                    if (codecInfo.isEncoder()) {
                        Log.d(TAG, "configDecoderV21: 2");
                        continue;
                    }
                    // Restarts from the source size for every codec, so shrinking done by
                    // reduceFormat for one codec does not accumulate in resolution.
                    resolution.width = width;
                    resolution.height = height;
                    capabilities.getVideoCapabilities();
                    // Writes a shrunken, alignment-rounded size into mediaFormat before the first
                    // support check.
                    alignWidthAndHeight(mediaFormat, capabilities, codecInfo, resolution);
                    numOfLoop = 0;
                } catch (Exception e) {
                    continue;
                }
                // Retries against one codec. Each unsupported round shrinks the format through
                // reduceFormat. The loop leaves by returning a configured decoder, or by break,
                // which tries the next codec.
                while (true) {
                    boolean formatSupported;
                    try {
                        // If the support check itself throws, this codec is abandoned.
                        formatSupported = capabilities.isFormatSupported(mediaFormat);
                    } catch (Exception e) {
                        break;
                    }
                    // Reductions are capped at 1001 rounds. After that an unsupported format falls
                    // through to creation and configuration at the bottom, and a configure failure
                    // there breaks to the next codec.
                    if (!formatSupported && numOfLoop <= 1000) {
                        try {
                            // A successful reduction goes straight back to the support check. A
                            // throwing one drops into the size-only path below.
                            mediaFormat = reduceFormat(mediaFormat, capabilities, codecInfo, resolution, targetRatio);
                            numOfLoop++;
                            continue;
                        } catch (Exception e) {
                            // reducing failed: shrink until the size itself is supported
                        }
                        // Size-only path: shrinks until the codec's VideoCapabilities accept the
                        // width and height alone, with at most 400 rounds counted together with
                        // the earlier ones, then creates and configures the codec.
                        try {
                            Log.d(TAG, "configDecoderV21: while2");
                            videoCaps = capabilities.getVideoCapabilities();
                            MediaFormat mediaFormat2 = mediaFormat;
                            // reduceFormat writes into resolution, so the loop condition sees each
                            // new size.
                            while (!videoCaps.isSizeSupported(resolution.width, resolution.height) && numOfLoop <= 400) {
                                mediaFormat2 = reduceFormat(mediaFormat2, capabilities, codecInfo, resolution, targetRatio);
                                numOfLoop++;
                            }
                            // The decoder is created from the name of the codec whose capabilities
                            // were checked, so the checks and the instance match.
                            MediaCodec decoder = MediaCodec.createByCodecName(codecInfo.getName());
                            codecInfo.getName();
                            mediaFormat2.getInteger(MediaFormat.KEY_WIDTH);
                            Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + mediaFormat2.getInteger(MediaFormat.KEY_WIDTH));
                            Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + mediaFormat2.getInteger(MediaFormat.KEY_HEIGHT));
                            Log.d(TAG, "configDecoderV21: configure");
                            decoder.configure(mediaFormat2, surface, null, 0);
                            return decoder;
                        } catch (Exception e) {
                            // Second try of the size loop with no round limit. videoCaps is still
                            // null here when getVideoCapabilities threw above, and any exception
                            // in this block abandons the codec.
                            try {
                                Log.d(TAG, "configDecoderV21: while2");
                                MediaFormat mediaFormat2 = mediaFormat;
                                // Without a cap, this loop only ends when a supported size is
                                // reached or reduceFormat throws.
                                while (!videoCaps.isSizeSupported(resolution.width, resolution.height)) {
                                    mediaFormat2 = reduceFormat(mediaFormat2, capabilities, codecInfo, resolution, targetRatio);
                                }
                                MediaCodec decoder = MediaCodec.createByCodecName(codecInfo.getName());
                                codecInfo.getName();
                                mediaFormat2.getInteger(MediaFormat.KEY_WIDTH);
                                Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + mediaFormat2.getInteger(MediaFormat.KEY_WIDTH));
                                Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + mediaFormat2.getInteger(MediaFormat.KEY_HEIGHT));
                                Log.d(TAG, "configDecoderV21: configure");
                                decoder.configure(mediaFormat2, surface, null, 0);
                                return decoder;
                            } catch (Exception e2) {
                                break;
                            }
                        }
                    }

                    // Reached when the format is supported, or when the reduction rounds ran out.
                    MediaCodec decoder;
                    try {
                        decoder = MediaCodec.createByCodecName(codecInfo.getName());
                    } catch (Exception e) {
                        // When creation fails, the width and height are set to 50%, then 30%, then
                        // 10% of the source size, and creation is retried at each step. For
                        // example, 1920×1080 gives 960×540, then 576×324, then 192×108. Failing
                        // all three abandons the codec.
                        try {
                            Log.d(TAG, "configDecoderV21: configure exception1 " + e);
                            mediaFormat.setInteger(MediaFormat.KEY_WIDTH, (int) (width * 0.5));
                            mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, (int) (height * 0.5));
                            decoder = MediaCodec.createByCodecName(codecInfo.getName());
                        } catch (Exception e2) {
                            try {
                                Log.d(TAG, "configDecoderV21: configure exception2 " + e2);
                                mediaFormat.setInteger(MediaFormat.KEY_WIDTH, (int) (width * 0.3));
                                mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, (int) (height * 0.3));
                                decoder = MediaCodec.createByCodecName(codecInfo.getName());
                            } catch (Exception e3) {
                                try {
                                    Log.d(TAG, "configDecoderV21: configure exception3 " + e3);
                                    mediaFormat.setInteger(MediaFormat.KEY_WIDTH, (int) (width * 0.1));
                                    mediaFormat.setInteger(MediaFormat.KEY_HEIGHT, (int) (height * 0.1));
                                    decoder = MediaCodec.createByCodecName(codecInfo.getName());
                                } catch (Exception e4) {
                                    break;
                                }
                            }
                        }
                        // Configures the decoder that a retry created. It returns from here, so
                        // the configure below runs only when the first creation succeeded.
                        try {
                            decoder.configure(mediaFormat, surface, null, 0);
                            return decoder;
                        } catch (Exception e2) {
                            break;
                        }
                    }
                    // A configure failure here abandons this codec.
                    try {
                        codecInfo.getName();
                        mediaFormat.getInteger(MediaFormat.KEY_WIDTH);
                        Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_WIDTH); = " + mediaFormat.getInteger(MediaFormat.KEY_WIDTH));
                        Log.d(TAG, "configDecoderV21: format.getInteger(MediaFormat.KEY_HEIGHT); = " + mediaFormat.getInteger(MediaFormat.KEY_HEIGHT));
                        Log.d(TAG, "configDecoderV21: configure");
                        decoder.configure(mediaFormat, surface, null, 0);
                        return decoder;
                    } catch (Exception e) {
                        break;
                    }
                }
            }
        }
        // null tells stepPipeline to fall back to a default decoder for the MIME type.
        return null;
    }

    /**
     * Pre-shrinks the decoder size written into format, based on the shorter side. From 1080 up to
     * 2160 both sides are scaled by 0.4, and from 2160 upward by 0.2. Both sides are then rounded
     * down to the codec's width and height alignment. For example, 1920×1080 with an alignment of
     * 16 becomes 768×432, which is already a multiple of 16. The MIME type is replaced by the
     * codec's first supported type. Both format and decoderResolution are modified in place.
     */
    public final MediaFormat alignWidthAndHeight(final MediaFormat format, MediaCodecInfo.CodecCapabilities capabilities, MediaCodecInfo codecType, Size decoderResolution) {

            MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
            Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
            int widthAligment = videoCapabilities.getWidthAlignment();
            int heightAligment = videoCapabilities.getHeightAlignment();
            // The shorter side chooses the scale, so portrait and landscape sources of the same
            // size are treated alike.
            int resolution = Math.min(decoderResolution.width, decoderResolution.height);
            Log.d(TAG, "alignWidthAndHeightV12: decoderResolution.width() = " + decoderResolution.width);
            Log.d(TAG, "alignWidthAndHeightV12: decoderResolution.height() = " + decoderResolution.height);
            if (resolution >= 1080 && resolution < 2160) {
                decoderResolution.width = (int) (decoderResolution.width * 0.4);
                decoderResolution.height = (int) (decoderResolution.height * 0.4);
            } else if (resolution >= 2160) {
                decoderResolution.width = (int) (decoderResolution.width * 0.2f);
                decoderResolution.height = (int) (decoderResolution.height * 0.2f);
            }
            // Integer division rounds down to a multiple of the alignment. For example, 437 with
            // an alignment of 16 becomes 432.
            decoderResolution.width = (decoderResolution.width / widthAligment) * widthAligment;
            decoderResolution.height = (decoderResolution.height / heightAligment) * heightAligment;

            // The bitrate is clamped to the codec's range: above the upper bound it becomes 75% of
            // the upper bound, below the lower bound it is raised to the lower bound.
            int mBitrate = computeBitrate(decoderResolution.width, decoderResolution.height);
            if (bitrateRange != null) {
                if (mBitrate > bitrateRange.getUpper()) {
                    mBitrate = (int) (bitrateRange.getUpper() * 0.75f);
                } else if (mBitrate < bitrateRange.getLower()) {
                    mBitrate = bitrateRange.getLower();
                }
            }
            Log.d(TAG, "configDecoderV21: alignWidthAndHeightV12: widthAligment = " + widthAligment);
            Log.d(TAG, "configDecoderV21: alignWidthAndHeightV12: heightAligment = " + heightAligment);
            // Only width, height and MIME are written into the format.
            format.setInteger(KEY_HEIGHT, decoderResolution.height);
            format.setInteger(KEY_WIDTH, decoderResolution.width);
            Log.d(TAG, "configDecoderV21: bitrate = " + mBitrate);
            // Takes the codec's first listed type, which can differ from the MIME string that was
            // matched, when a codec lists several types.
            format.setString(KEY_MIME, codecType.getSupportedTypes()[0]);
            return format;
    }

    /**
     * Shrinks the decoder size by one step. First the longer side is clamped to the codec's
     * maximum if it is out of range, and the other side is derived from requireRatio. Then the
     * height loses one alignment step, the width is recomputed as height × requireRatio, and both
     * are rounded down to alignment. For example, 768×432 at ratio 1.777 with an alignment of 16
     * gives height 416, width 739, and 736×416 after rounding. Width and height are changed in
     * place in decoderResolution and in format.
     */
    public final MediaFormat reduceFormat(final MediaFormat format, MediaCodecInfo.CodecCapabilities capabilities, MediaCodecInfo codecType, Size decoderResolution, float requireRatio) {
        MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
        Range<Integer> bitrateRange = videoCapabilities.getBitrateRange();
        int widthAligment = videoCapabilities.getWidthAlignment();
        int heightAligment = videoCapabilities.getHeightAlignment();
        
        // Orientation is judged from the current size. Portrait clamps by supported heights, and
        // landscape or square clamps by supported widths.
        if (decoderResolution.height > decoderResolution.width) {
            if (videoCapabilities.getSupportedHeights().contains(decoderResolution.height)) {

            } else {
                decoderResolution.height = videoCapabilities.getSupportedHeights().getUpper();
                decoderResolution.width = (int) (decoderResolution.height * requireRatio);
            }
        } else if (decoderResolution.height <= decoderResolution.width) {
            if (videoCapabilities.getSupportedWidths().contains(decoderResolution.width)) {

            } else {
                decoderResolution.width = videoCapabilities.getSupportedWidths().getUpper();
                decoderResolution.height = (int) (decoderResolution.width / requireRatio);
            }
        }
        // This step runs on every call, even when the size was already in range, so repeated calls
        // keep shrinking. The height can reach zero or go negative once it drops below one
        // alignment step.
        decoderResolution.height -= heightAligment;

        // The width is always rebuilt from the height and the ratio, so any width from the clamp
        // above is replaced. A requireRatio of 0 makes the width 0.
        decoderResolution.width = (int) (decoderResolution.height * requireRatio);
        decoderResolution.width = (decoderResolution.width / widthAligment) * widthAligment;

        // The height was already reduced by a whole alignment step. This rounding matters when the
        // clamped maximum is not itself aligned.
        decoderResolution.height = (decoderResolution.height / heightAligment) * heightAligment;
        int mBitrate2 = computeBitrate(decoderResolution.width, decoderResolution.height);

        if (bitrateRange != null) {
            if (mBitrate2 > bitrateRange.getUpper()) {
                mBitrate2 = (int) (bitrateRange.getUpper() * 0.75f);
            } else if (mBitrate2 < bitrateRange.getLower()) {
                mBitrate2 = bitrateRange.getLower();
            }
        }
        Log.d(TAG, "configDecoderV21: recreateFormatByReduceV21: decoderResolution.height = " + decoderResolution.height);
        Log.d(TAG, "configDecoderV21: recreateFormatByReduceV21: decoderResolution.width = " + decoderResolution.width);
        Log.d(TAG, "configDecoderV21: recreateFormatByReduceV21: bitrate = " + mBitrate2);
        format.setInteger(KEY_HEIGHT, decoderResolution.height);
        format.setInteger(KEY_WIDTH, decoderResolution.width);
        // As in alignWidthAndHeight, the MIME type becomes the codec's first supported type.
        format.setString(KEY_MIME, codecType.getSupportedTypes()[0]);
        return format;
    }

    /**
     * Queues at most one compressed sample into the decoder without blocking. It returns
     * DRAIN_STATE_CONSUMED when a sample was queued, and DRAIN_STATE_NONE when input has already
     * ended, when no input buffer is free, or after queuing end of stream. stepPipeline calls it
     * in a loop until it returns NONE.
     */
    public final int drainExtractor() {
        if (inputEnded) {
            return DRAIN_STATE_NONE;
        }
        // A negative track index means the extractor has no more samples for the selected track.
        int trackIndex = extractor.getSampleTrackIndex();
        int inputIndex = -1;
        try {
            inputIndex = decoder.dequeueInputBuffer(0);
        } catch (Exception e) {

        }
        // A dequeue that throws leaves inputIndex at -1 and is treated the same as no free buffer.
        if (inputIndex < 0) {
            return DRAIN_STATE_NONE;
        }
        // End of stream is signalled once, with an empty buffer. inputEnded keeps later calls from
        // touching the decoder.
        if (trackIndex < 0) {
            inputEnded = true;
            decoder.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
            return DRAIN_STATE_NONE;
        }
        // Reads into the buffer array captured by getInputBuffers when the decoder started,
        // indexed by the dequeued slot.
        int sampleSize = extractor.readSampleData(inputBuffers[inputIndex], 0);
        boolean keyFrame = (extractor.getSampleFlags() & MediaExtractor.SAMPLE_FLAG_SYNC) != 0;

        // The sample time in microseconds is divided by timeScale before queuing, so decoder
        // output times are in the scaled clock.
        long sampleTime = extractor.getSampleTime();
        try {
            // A queue failure is swallowed, and the extractor still advances, so that sample is
            // skipped.
            decoder.queueInputBuffer(
                    inputIndex, 0, sampleSize, sampleTime / timeScale,
                    keyFrame ? MediaCodec.BUFFER_FLAG_KEY_FRAME : 0);
        } catch (Exception e) {

        }
        Log.d(TAG, "drainExtractor: 3 sampleTime = " + sampleTime);
        // Advancing after queuing moves the next call to the following sample.
        extractor.advance();
        return DRAIN_STATE_CONSUMED;
    }

    /**
     * Makes one non-blocking pass over the encoder output. It records the output format for the
     * muxer, starts the muxer on the first real buffer, writes that buffer as a video sample, and
     * returns it to the encoder. Every exception is swallowed, so a failed pass writes nothing.
     */
    public void drainEncoder() {
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        try {
            Log.d(TAG, "drainEncoder2: before = " + info.presentationTimeUs);
            // With a timeout of 0 this returns at once. A negative result means a status code
            // rather than a buffer.
            int bufferIndex = encoder.dequeueOutputBuffer(info, 0);
            encoderBufferInfo = info;
            Log.d(TAG, "drainEncoder2: info.pts = " + info.presentationTimeUs);

            // The format must reach the muxer before the muxer starts, which happens below on the
            // first real buffer.
            if (bufferIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {
                if (outputFormat != null) {
                    throw new RuntimeException("Video output format changed twice.");
                }
                outputFormat = encoder.getOutputFormat();
                muxer.setOutputFormat(outputFormat);
                Log.d(TAG, "drainEncoder2: INFO_OUTPUT_FORMAT_CHANGED = -2");
            }
            if (bufferIndex >= 0) {
                Log.d(TAG, "drainEncoder2: inputIndex = " + bufferIndex);
                // Uses the older buffer-array API, indexed by the dequeued slot.
                ByteBuffer encoderOutputBuffer = encoder.getOutputBuffers()[bufferIndex];
                // Codec config data is written with size 0, so the muxer receives no bytes for
                // that buffer.
                if ((info.flags & MediaCodec.BUFFER_FLAG_CODEC_CONFIG) != 0) {
                    info.size = 0;
                }
                // The muxer starts lazily, after the output format has been set from the
                // format-changed status.
                if (!muxerStarted) {
                    muxer.initMuxer();
                    muxer.start();
                    muxerStarted = true;
                }
                // The check reads the decoder's last BufferInfo, not the encoder's. Since
                // presentationTimeUs >= 0 holds for ordinary frames, most buffers pass.
                if (decodeBufferInfo.size > 0 || decodeBufferInfo.offset > 0 || decodeBufferInfo.presentationTimeUs >= 0) {
                    Log.d(TAG, "drainEncoder2: pts = " + info.presentationTimeUs);
                    muxer.writeSampleData(MuxerWrapper.TrackType.VIDEO, encoderOutputBuffer, info);
                }
                // Returning the buffer without rendering gives the slot back to the encoder.
                encoder.releaseOutputBuffer(bufferIndex, false);
            }
        } catch (Exception e) {

        }
    }

    /**
     * Must run before the first stepPipeline call. It makes the encoder-side EGL surface current,
     * starts the encoder, builds and prepares the renderer with every filter list, sets the
     * background and ratio modes, and computes aspectScale and targetRatio from the output size
     * and the source ratio. sourceCropRect and scaleType are accepted but not read here.
     */
    public void setUp(
            GlFilter mainFilter,
            BaseFilterList filterList1,
            BaseFilterList filterList2,
            BaseFilterList filterList3,
            BaseFilterList filterList4,
            BaseFilterList transitionFilterList1,
            BaseFilterList filterList6,
            BaseFilterList filterList7,
            GlFilterList filterList,
            Size size,
            ScaleType scaleType,
            CropRect sourceCropRect,
            boolean keepOriginalPosition,
            boolean needRotate,
            float videoSourceRatio,
            int mBackgroundColor,
            int bitmapType,
            int textResId,
            Bitmap bitmap
    ) {
        // The EGL surface wraps the encoder's input surface, so every buffer swap hands a rendered
        // frame to the encoder. It is made current before the renderer prepares its GL state.
        encoderSurface = new EglSurfaceWriter(inputSurface);
        encoderSurface.makeCurrent();
        // The encoder is started before anything is drawn, so frames swapped into its input
        // surface are accepted.
        encoder.start();
        encoderStarted = true;
        encoder.getOutputBuffers();

        // The renderer owns the surface texture that each clip's decoder later renders into.
        renderer = new VideoDecoder(mainFilter, filterList1);

        renderer.outputFilters = filterList6;
        renderer.frameTransitionFilters = filterList7;
        Log.d(TAG, "setUp: transitionFilterList1 = " + transitionFilterList1);
        renderer.setTransitionFilterList(transitionFilterList1);
        renderer.overlayFilters = filterList2;
        renderer.effectFilters = filterList3;
        renderer.inputFilters = filterList4;
        renderer.adjustFilters = filterList;
        renderer.outputSize = size;
        renderer.setKeepOriginalPosition(keepOriginalPosition);
        renderer.setRotateEnable(needRotate);
        renderer.prepare();
        renderer.setSize(size.width, size.height);
        // Splits the ARGB colour int into red, green and blue from 0 to 1, and forces alpha to 1.
        // For example, a red channel of 51 gives 0.2.
        renderer.videoRenderer.setBackgroundColor(
                Color.red(mBackgroundColor) * 1.0f / 255.0f,
                Color.green(mBackgroundColor) * 1.0f / 255.0f,
                Color.blue(mBackgroundColor) * 1.0f / 255.0f,
                1.0f
        );
        renderer.videoRenderer.setTextureRect(0.f, 0.f, 1.f, 1.f);
        renderer.videoRenderer.setDisplayRect(0.f, 0.f, 1.f, 1.f);
        // Bitmap type 2 is the only mode that also receives the overlay bitmap.
        renderer.videoRenderer.setBackgroundMode(bitmapType);
        renderer.videoRenderer.setRatioMode(textResId);
        // Other bitmap types leave any earlier overlay bitmap untouched.
        if (bitmapType == 2) {
            renderer.videoRenderer.setOverlayBitmap(bitmap);
        }

        int outputWidth = size.width;
        int outputHeight = size.height;

        // Three-way comparison of the source ratio with 1: landscape, square or portrait.
        int cmpResult = videoSourceRatio > 1 ? 1 : (videoSourceRatio == 1 ? 0 : -1);
        if (cmpResult > 0) {
            // For a landscape source: output width / ratio / output height. For example, a
            // 1080×1920 output with ratio 1.777 gives 1080 / 1.777 / 1920 ≈ 0.316.
            aspectScale = (1f * outputWidth) / videoSourceRatio / outputHeight;
        } else if (cmpResult == 0) {
            if (outputWidth >= outputHeight) {
                aspectScale = (1f * outputHeight) / outputWidth;
            } else {
                aspectScale = (1f * outputWidth) / outputHeight;
            }
        } else if (videoSourceRatio < 1) {
            // For a portrait source: output height × ratio / output width. For example, 1920 ×
            // 0.5625 / 1080 = 1.0. A NaN ratio matches no branch and leaves aspectScale unchanged.
            aspectScale = (1f * outputHeight * videoSourceRatio) / outputWidth;
        }
        // scaleFactor starts equal to aspectScale and becomes scaleFactor2 in the crop formulas of
        // stepPipeline.
        scaleFactor = aspectScale;
        this.outputWidth = outputHeight;
        this.outputHeight = outputWidth;
        // targetRatio must be set before configDecoder runs, because reduceFormat derives the
        // width from it.
        this.targetRatio = videoSourceRatio;
    }

    /**
     * Return codes of the drain steps. NONE means nothing more to do now, SHOULD_RETRY_IMMEDIATELY
     * asks the output loop to dequeue again, and CONSUMED means a buffer was handled.
     */
    private static final int DRAIN_STATE_NONE = 0;
    private static final int DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY = 1;
    private static final int DRAIN_STATE_CONSUMED = 2;

    /**
     * Advances the pipeline for one clip and reports whether any input was queued or any output
     * was handled. On the first call for an index, it closes the previous clip and opens this one:
     * extractors, decoder and seek. It then feeds every available sample and processes at most one
     * decoded buffer, retrying only after format or buffer-set changes. The caller keeps calling
     * with the same index until the clip is finished, then moves to the next index.
     */
    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public boolean stepPipeline(int videoBeanIndex) {
        // A change of index is the only trigger for opening a clip, so calling again with the same
        // index continues the current decoder.
        if (currentIndex != videoBeanIndex) {
            if (currentIndex >= 0) {
                // releaseClip reads currentIndex, so it has to run before currentIndex takes the
                // new value.
                releaseClip();
            }
            currentIndex = videoBeanIndex;

            VideoBean videoBean = videoBeans.get(videoBeanIndex);
            Context context = CameraApplication.context;

            try {
                // On Android Q and later, paths that contain the app's package name are opened
                // directly. Other paths are resolved to a media Uri through MediaUtils.
                videoBean.videoExtractor = new MediaExtractor();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    videoBean.videoExtractor.setDataSource(videoBean.mediaPath);

                } else {
                    if (videoBean.mediaPath.contains(context.getPackageName())) {
                        videoBean.videoExtractor.setDataSource(videoBean.mediaPath);
                    } else {
                        videoBean.videoExtractor.setDataSource(context, MediaUtils.getVideoMediaUri(context, videoBean.mediaPath), null);
                    }
                }

                // Selects the first track whose MIME type starts with "video". videoFormat is left
                // holding the last format read, which is the selected track if one was found.
                for (int i = 0; i < videoBean.videoExtractor.getTrackCount(); i++) {
                    videoBean.videoFormat = videoBean.videoExtractor.getTrackFormat(i);
                    String mime = videoBean.videoFormat.getString(KEY_MIME);
                    Log.d(videoBean.logTag, "initVideoExtractor: mime = " + i);

                    if (mime.startsWith("video")) {
                        Log.d(videoBean.logTag, "initVideoExtractor: i = " + i);
                        Log.d(videoBean.logTag, "initVideoExtractor: videoExtractor.getTrackCount() = " + videoBean.videoExtractor.getTrackCount());
                        videoBean.videoExtractor.selectTrack(i);
                        break;
                    }
                }
            } catch (Exception e) {
                // When opening or scanning fails, track 0 is selected instead. If the extractor
                // never got a data source, this call can itself throw.
                videoBean.videoExtractor.selectTrack(0);
            }

            videoBean.audioExtractor = new MediaExtractor();

            try {
                videoBean.audioExtractor = new MediaExtractor();
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    videoBean.audioExtractor.setDataSource(videoBean.mediaPath);

                } else {
                    if (videoBean.mediaPath.contains(context.getPackageName())) {
                        videoBean.audioExtractor.setDataSource(videoBean.mediaPath);
                    } else {
                        videoBean.audioExtractor.setDataSource(context, MediaUtils.getVideoMediaUri(context, videoBean.mediaPath), null);
                    }
                }
                for (int i = 0; i < videoBean.audioExtractor.getTrackCount(); i++) {
                    videoBean.audioFormat = videoBean.audioExtractor.getTrackFormat(i);
                    String mime = videoBean.audioFormat.getString(KEY_MIME);

                    Log.d(videoBean.logTag, "initAudioExtractor: mime = " + mime);

                    if (mime.startsWith("audio")) {
                        videoBean.audioExtractor.selectTrack(i);
                        break;
                    }
                }
            } catch (IOException e) {
            }
            // The next clip is named so that the renderer can use it when drawing, for example in
            // transitions. The last clip gets -1.
            if(videoBeanIndex + 1 <videoBeans.size()){
                nextVideoIndex = videoBeanIndex + 1;
            }else {
                nextVideoIndex = -1;
            }

            // From here on, drainExtractor and the seek read this clip's video extractor through
            // the shared field.
            this.extractor = videoBean.videoExtractor;

            for (int i = 0; i < videoBean.videoExtractor.getTrackCount(); i++) {
                videoBean.videoFormat = videoBean.videoExtractor.getTrackFormat(i);
                String mime = videoBean.videoFormat.getString(KEY_MIME);
                Log.d(videoBean.logTag, "initVideoExtractor: mime = " + i);

                if (mime.startsWith("video")) {
                    Log.d(videoBean.logTag, "initVideoExtractor: i = " + i);
                    Log.d(videoBean.logTag, "initVideoExtractor: videoExtractor.getTrackCount() = " + videoBean.videoExtractor.getTrackCount());
                    videoBean.videoExtractor.selectTrack(i);
                    break;
                }
            }

            MediaFormat format = videoBean.videoFormat;
            // Decoded frames go to the renderer's surface texture rather than to memory, which is
            // why releaseOutputBuffer is called with rendering enabled.
            Surface decoderSurface = new Surface(renderer.surfaceTexture);
            decoderOutputSurface = decoderSurface;

            // configDecoder may resize and retag the same format object. The fallback below
            // configures with that possibly changed format.
            this.decoder = configDecoder(format, decoderSurface);
            // When no codec from the list worked, the platform's default decoder for the MIME type
            // is tried. A failure there is rethrown as IllegalStateException.
            if (decoder == null) {
                try {
                    decoder = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
                    decoder.configure(format, decoderSurface, null, 0);
                    Log.d(TAG, "stepPipeline: decoder configure finish ");
                } catch (Exception e) {
                    Log.d(TAG, "stepPipeline: exception = " + e);
                    throw new IllegalStateException(e);
                }
            }

            // The decoder must be started before getInputBuffers, and before any sample is queued
            // by the seek loop below.
            decoder.start();
            decoderStarted = true;
            // drainExtractor indexes this array with dequeued input slots, so it is refreshed for
            // every new decoder.
            inputBuffers = decoder.getInputBuffers();

            // startTimeInUrl is in milliseconds and is converted to microseconds for the
            // extractor. Seeking to the previous sync frame makes decoding start at a keyframe.
            long seekToUs = videoBean.startTimeInUrl * 1000L;
            MediaExtractor videoExtractor = this.extractor;
            videoExtractor.seekTo(seekToUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
            // If the first seek does not land exactly on the start time, it seeks again. While the
            // extractor reports a negative sample time, it queues input and drops any decoded
            // output without rendering.
            if (videoExtractor.getSampleTime() != seekToUs) {
                videoExtractor.seekTo(seekToUs, MediaExtractor.SEEK_TO_PREVIOUS_SYNC);
                while (videoExtractor.getSampleTime() < 0) {
                    drainExtractor();
                    int outBuffId = decoder.dequeueOutputBuffer(decodeBufferInfo, 0);
                    if (outBuffId > 0) {
                        decoder.releaseOutputBuffer(outBuffId, false);
                    }
                }
                Log.d(TAG, "exact fastseek match:       " + videoExtractor.getSampleTime());
            }
        }

        // First all pending samples are pushed into the decoder. didWork records whether at least
        // one was queued.
        boolean didWork = false;
        while (drainExtractor() != DRAIN_STATE_NONE) {
            didWork = true;
        }
        // Loops only while the decoder reports a format or buffer-set change. Every other outcome
        // returns after one pass.
        while (true) {

            Log.d(TAG, "stepPipeline: videoBeanIndex = " + videoBeanIndex);
            if (outputEnded) {
                return didWork;//EOS
            }
            int result = DRAIN_STATE_NONE;
            Log.d(TAG, "drainDecoder: bufferInfo.pts = " + decodeBufferInfo.presentationTimeUs);

            // A non-blocking dequeue, so INFO_TRY_AGAIN_LATER is common and simply ends this step
            // with no output work.
            int decoderIndex = decoder.dequeueOutputBuffer(decodeBufferInfo, 0);

            // Status codes carry no frame, so the loop dequeues again at once.
            if (decoderIndex == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED
                    || decoderIndex == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {
                result = DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY;
            } else if (decoderIndex == MediaCodec.INFO_TRY_AGAIN_LATER) {
            } else {
                if ((decodeBufferInfo.flags & MediaCodec.BUFFER_FLAG_END_OF_STREAM) != 0) {
                    // At end of stream, if the last rendered time is more than 200 ms short of
                    // the clip's end on the output timeline (offsetUs + duration), the remainder is
                    // padded with frames 30 ms apart. For example, an end of 1000 and
                    // PTS_FOR_RENDER 700 give a gap of 300, so 10 frames are drawn at 730 through
                    // 1000 ms. A gap of 200 or less adds nothing.
                    long gap = offsetUs + videoBeans.get(videoBeanIndex).duration - PTS_FOR_RENDER;
                    if (gap > 200) {
                        int needCount = (int) gap / 30;
                        for (int i = 0; i < needCount; i++) {
                            PTS_FOR_RENDER = PTS_FOR_RENDER + 30;
                            renderer.renderFrame(PTS_FOR_RENDER, videoBeans, nextVideoIndex);
                            encoderSurface.setPresentationTime(PTS_FOR_RENDER * 1000000);
                            encoderSurface.swapBuffers();
                            if (encoderBufferInfo != null) {
                                encoderBufferInfo.presentationTimeUs = 1000 * PTS_FOR_RENDER;
                            }
                            drainEncoder();
                        }
                    }
                    // After end of stream, the next call returns at the outputEnded check. The
                    // size is zeroed so that the end-of-stream buffer itself is not drawn.
                    outputEnded = true;
                    decodeBufferInfo.size = 0;
                }
                // Only frames before the clip's end time, converted from milliseconds to
                // microseconds, are drawn. The first frame at or past that point ends this clip's
                // output. The end-of-stream buffer still passes through here so that it is
                // released.
                if (decodeBufferInfo.presentationTimeUs < videoBeans.get(videoBeanIndex).endTimeInUrl * 1000L) {
                    boolean doRender = (decodeBufferInfo.size > 0);
                    // Releasing with render set to true sends the frame to the renderer's surface
                    // texture. The buffer is released even when there is nothing to draw.
                    decoder.releaseOutputBuffer(decoderIndex, true);
                    if (doRender && renderer != null && encoderSurface != null) {
                        // Rebuilt from scratch for every frame as the sum of the durations of
                        // clips 0 through videoBeanIndex − 1. For example, earlier clips of 3000
                        // and 2000 give 5000.
                        offsetUs = 0;
                        for (int index = 0; index < videoBeanIndex; index++) {
                            offsetUs += videoBeans.get(index).duration;
                        }
                        // fit the frame into the output: crop the source rect, then place it in the display rect
                        if (targetRatio != 0.f) {
                            // The clip's speed is read into scaleFactor and compared with 1 and
                            // with targetRatio to choose a branch. scaleFactor2 is the aspectScale
                            // value from setUp.
                            float scaleFactor = videoBeans.get(videoBeanIndex).speed;
                            float scaleFactor2 = this.scaleFactor;
                            float outputWidth = this.outputWidth;
                            float outputHeight = this.outputHeight;
                            // Rotations of 90 and 270 swap the axis that is cropped and the axis
                            // that is placed. Any other angle sets no rectangle, so the earlier
                            // rectangles stay, starting from the full 0–1 rectangles set in setUp.
                            int resolutionAngle = videoBeans.get(videoBeanIndex).rotation;
                            // Each branch computes a source crop width and a display extent, then
                            // centres both around 0.5 in normalized coordinates. Each half-size is
                            // subtracted from and added to 0.5.
                            if (scaleFactor >= 1) {
                                int cmpResult = Float.compare(scaleFactor, 1);
                                if (cmpResult == 0) {
                                    // Example for speed 1, scaleFactor2 0.5, outputWidth 1920 and
                                    // outputHeight 1080: the crop is 0.5 × 1920 / 1080 ≈ 0.889,
                                    // giving a texture x from 0.056 to 0.944. The display is 1080
                                    // / 1920 / 0.5 = 1.125, giving y from −0.0625 to 1.0625.
                                    if (targetRatio >= 1) {
                                        float actualCropWidth = scaleFactor2 * 1f * outputWidth * scaleFactor / outputHeight;
                                        float actualCropHeight = 1f * outputHeight / scaleFactor / outputWidth / scaleFactor2;
                                        if (resolutionAngle == 90 || resolutionAngle == 270) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                        }
                                        if (resolutionAngle == 0 || resolutionAngle == 180) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                        }
                                    } else if (targetRatio < 1) {
                                            // A single value serves as both the source crop and
                                            // the display extent, placed on crossed axes. For
                                            // example, outputHeight 1080, scaleFactor2 1 and
                                            // outputWidth 1920 give 0.5625, so the span runs from
                                            // 0.219 to 0.781.
                                            float crop = 1f *outputHeight * scaleFactor2 / outputWidth;
                                            Log.d(TAG, "handleRatio: scale = " + scaleFactor2);
                                            Log.d(TAG, "handleRatio: videoScale = " + crop);
                                        // tmpR is the lower edge and tmpL the upper edge of the
                                        // centred span.
                                        if (resolutionAngle == 90 || resolutionAngle == 270) {
                                            float videoScaleQuarter = crop / 2.f;
                                            float tmpR = 0.5f - videoScaleQuarter;
                                            float tmpL = 0.5f + videoScaleQuarter;
                                            renderer.videoRenderer.setTextureRect(tmpR, 0.f, tmpL, 1.f);
                                            renderer.videoRenderer.setDisplayRect(0.f, tmpR, 1.f, tmpL);
                                        }
                                        if (resolutionAngle == 0 || resolutionAngle == 180) {
                                            float videoScaleQuarter = crop / 2.f;
                                            float tmpR = 0.5f - videoScaleQuarter;
                                            float tmpL = 0.5f + videoScaleQuarter;
                                            renderer.videoRenderer.setTextureRect(0.f, tmpR, 1.f, tmpL);
                                            renderer.videoRenderer.setDisplayRect(tmpR, 0.f, tmpL, 1.f);
                                        }
                                    }
                                } else if (cmpResult > 0) {
                                    // Three-way comparison of targetRatio with 1, used for speeds
                                    // above 1.
                                    int cmpResult2 = targetRatio > 1 ? 1 : (targetRatio == 1 ? 0 : -1);
                                    if (cmpResult2 > 0) {
                                        float actualCropWidth = scaleFactor2 * 1f * outputWidth * scaleFactor / outputHeight;
                                        float actualCropHeight = 1f * outputHeight / scaleFactor / outputWidth / scaleFactor2;
                                        if (resolutionAngle == 90 || resolutionAngle == 270) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                        }
                                        if (resolutionAngle == 0 || resolutionAngle == 180) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                        }
                                    } else if (targetRatio < 1) {
                                        // For a portrait target, the crop and the display are the
                                        // reciprocals of the landscape formulas, and they are laid
                                        // on the opposite axes.
                                        float actualCropWidth = 1f * outputHeight * scaleFactor2 / scaleFactor / outputWidth;
                                        float actualCropHeight = 1f * outputWidth * scaleFactor / outputHeight / scaleFactor2;
                                        if (resolutionAngle == 90 || resolutionAngle == 270) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                        }
                                        if (resolutionAngle == 0 || resolutionAngle == 180) {
                                            float sourceHalf = actualCropWidth / 2f;
                                            renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                            float displayHalf = actualCropHeight / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                        }
                                    } else if (cmpResult2 == 0) {
                                        // For a square target, the display half-size is half the
                                        // speed value, not a ratio of the output sides.
                                        float crop = 1f * outputHeight / scaleFactor / outputWidth / scaleFactor2;
                                        if (resolutionAngle == 90 || resolutionAngle == 270) {
                                            float sourceHalf = crop / 2f;
                                            renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                            // At speed 2 this gives a half-size of 1, so the
                                            // display runs from −0.5 to 1.5.
                                            float displayHalf = scaleFactor / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                        }
                                        if (resolutionAngle == 0 || resolutionAngle == 180) {
                                            float sourceHalf = crop / 2f;
                                            renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                            float displayHalf = scaleFactor / 2f;
                                            renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                        }
                                    }
                                }
                            } else if (targetRatio >= scaleFactor) {
                                if (targetRatio < 1) {
                                    float actualCropWidth = 1f * outputWidth * scaleFactor / outputHeight / scaleFactor2;
                                    float actualCropHeight = scaleFactor2 * outputHeight / scaleFactor / outputWidth;
                                    if (resolutionAngle == 90 || resolutionAngle == 270) {
                                        float sourceHalf = actualCropWidth / 2f;
                                        renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                        float displayHalf = actualCropHeight / 2f;
                                        renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                    }
                                    if (resolutionAngle == 0 || resolutionAngle == 180) {
                                        float sourceHalf = actualCropWidth / 2f;
                                        renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                        float displayHalf = actualCropHeight / 2f;
                                        renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                    }
                                } else if (targetRatio >= 1) {
                                    float actualCropWidth = scaleFactor2 * 1f * outputWidth * scaleFactor / outputHeight;
                                    float actualCropHeight = 1f * outputHeight / scaleFactor / outputWidth / scaleFactor2;
                                    if (resolutionAngle == 90 || resolutionAngle == 270) {
                                        float sourceHalf = actualCropWidth / 2f;
                                        renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                        float displayHalf = actualCropHeight / 2f;
                                        renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                    }
                                    if (resolutionAngle == 0 || resolutionAngle == 180) {
                                        float sourceHalf = actualCropWidth / 2f;
                                        renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                        float displayHalf = actualCropHeight / 2f;
                                        renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                    }
                                }
                            } else if (targetRatio < scaleFactor) {
                                // Speeds below 1 that are greater than targetRatio use the same
                                // formulas and axes as the portrait branch for speeds above 1.
                                float actualCropWidth = 1f * outputHeight * scaleFactor2 / scaleFactor / outputWidth;
                                float actualCropHeight = 1f * outputWidth * scaleFactor / outputHeight / scaleFactor2;
                                if (resolutionAngle == 90 || resolutionAngle == 270) {
                                    float sourceHalf = actualCropWidth / 2f;
                                    renderer.videoRenderer.setTextureRect(0.5f - sourceHalf, 0.f, sourceHalf + 0.5f, 1.f);
                                    float displayHalf = actualCropHeight / 2f;
                                    renderer.videoRenderer.setDisplayRect(0.f, 0.5f - displayHalf, 1.f, displayHalf + 0.5f);
                                }
                                if (resolutionAngle == 0 || resolutionAngle == 180) {
                                    float sourceHalf = actualCropWidth / 2f;
                                    renderer.videoRenderer.setTextureRect(0.f, 0.5f - sourceHalf, 1.f, sourceHalf + 0.5f);
                                    float displayHalf = actualCropHeight / 2f;
                                    renderer.videoRenderer.setDisplayRect(0.5f - displayHalf, 0.f, displayHalf + 0.5f, 1.f);
                                }
                            }
                        }

                        // Maps the decoder time onto the joined timeline by adding the earlier
                        // clips' duration and subtracting the clip's start time. For example, a
                        // pts of 2,500,000 µs, an offset of 5000 and a start of 2000 give
                        // 5,500,000 µs, so PTS_FOR_RENDER is 5500.
                        long ptsUs = decodeBufferInfo.presentationTimeUs;
                        ptsUs += offsetUs * 1000;
                        ptsUs -= videoBeans.get(videoBeanIndex).startTimeInUrl * 1000L;
                        PTS_FOR_RENDER = ptsUs / 1000;
                        Log.d(TAG, "drainDecoder: PTS_FOR_RENDER = " + PTS_FOR_RENDER);


                        // The wait comes after the decoder buffer was released with rendering
                        // enabled, and before renderFrame draws, so that the draw follows the
                        // frame's arrival on the surface texture.
                        renderer.awaitNewImageForSaving();
                        Log.d(TAG, "drainDecoder: awaitNewImageForSaving = " + videoBeanIndex);
                        renderer.renderFrame(PTS_FOR_RENDER, videoBeans, nextVideoIndex);
                        Log.d(TAG, "drainDecoder: drawImageForSaving = " + videoBeanIndex);
                        ptsUs = decodeBufferInfo.presentationTimeUs;
                        ptsUs += offsetUs * 1000;
                        ptsUs -= videoBeans.get(videoBeanIndex).startTimeInUrl * 1000L;
                        // The same timeline time is recomputed in microseconds and passed scaled
                        // by a further 1000. This is the scale the padding loop uses, where
                        // PTS_FOR_RENDER milliseconds are multiplied by 1,000,000.
                        encoderSurface.setPresentationTime(ptsUs * 1000);
                        Log.d(TAG, "drainDecoder: setPresentationTime = " + videoBeanIndex);
                        encoderSurface.swapBuffers();
                        Log.d(TAG, "drainDecoder: swapBuffers = " + videoBeanIndex);

                    }
                    Log.d(TAG, "drainDecoder: videoBeanIndex = " + videoBeanIndex);
                    result = DRAIN_STATE_CONSUMED;
                    // Both branches drain the encoder once for each decoded buffer that passes the
                    // end-time check, whether or not it was drawn.
                    if (videoBeanIndex == 0) {
                        Log.d(TAG, "drainDecoder: bufferInfo.presentationTimeUs = " + decodeBufferInfo.presentationTimeUs);
                        long presentationTimeUs = decodeBufferInfo.presentationTimeUs;
                        drainEncoder();
                    } else {
                        long presentationTimeUs = decodeBufferInfo.presentationTimeUs;
                        long lengthMs = videoBeans.get(0).duration;
                        drainEncoder();
                    }
                } else {
                    // Reaching the clip's end time closes its output without drawing. The next
                    // call with this index returns right after feeding input.
                    result = DRAIN_STATE_NONE;
                    outputEnded = true;
                }
            }
            // Only status codes other than try-again count as work here. Input queued earlier may
            // already have set didWork.
            if (result != DRAIN_STATE_NONE) {
                didWork = true;
            }
            // Only a format or buffer-set change loops back. Frames and try-again both return at
            // once.
            if (result != DRAIN_STATE_SHOULD_RETRY_IMMEDIATELY) return didWork;
        }
    }

    /** Stops and releases the clip's decoder, its surface and its extractors before the next clip opens. */
    private void releaseClip() {
        // Errors from stop and release are swallowed, so a decoder that failed to start does not
        // block the switch to the next clip.
        if (decoder != null) {
            try {
                decoder.stop();
                decoder.release();
            } catch (Exception e) {
            }
            decoder = null;
            decoderStarted = false;
        }
        // The Surface built around the renderer's surface texture is released for each clip. A new
        // one is created when the next clip opens.
        if (decoderOutputSurface != null) {
            decoderOutputSurface.release();
            decoderOutputSurface = null;
        }
        // extractor refers to the current clip's video extractor, assigned in stepPipeline. The
        // field is not cleared here.
        if (extractor != null) {
            extractor.release();
        }
        // Uses currentIndex, so it must run before stepPipeline moves currentIndex to the new
        // clip.
        if (videoBeans.get(currentIndex).audioExtractor != null) {
            videoBeans.get(currentIndex).audioExtractor.release();
        }
    }

    /**
     * Releases the muxer first, then flags the renderer, the EGL surface, the decoder and the
     * encoder. Decoder and encoder errors are swallowed. The encoder is released only if setUp
     * started it.
     */
    public void release() {
        muxer.release();
        // VideoDecoder is used through its FboOutputSurface type, so that the cancelled and
        // decoding flags can be set before GL teardown.
        FboOutputSurface fboOutputSurface = renderer;
        if (fboOutputSurface != null) {
            fboOutputSurface.cancelled = true;
            fboOutputSurface.decoding = true;
        }
        Log.d(TAG, "release1: ");
        if (encoderSurface != null) {
            Log.d(TAG, "release1: encoderSurface");
            encoderSurface.release();
            encoderSurface = null;
        }
        // The decoder is stopped whether or not decoderStarted is set. If it was never started,
        // the exception is swallowed and the decoder reference stays set.
        if (decoder != null) {
            try {
                if (decoderStarted) {
                    Log.d(TAG, "release1: decoder ");
                }
                decoder.stop();
                decoder.release();
                decoder = null;
            } catch (Exception e) {

            }
        }
        // encoder is not set to null here, so a second release call would try to stop and release
        // it again inside the try.
        if (encoder != null && encoderStarted) {
            try {
                encoder.stop();
                encoder.release();
            } catch (Exception e) {

            }
        }

        // With both flags set, drainExtractor returns immediately, and stepPipeline returns right
        // after feeding input, as long as it is called with the same clip index.
        outputEnded = true;
        inputEnded = true;
    }
}
