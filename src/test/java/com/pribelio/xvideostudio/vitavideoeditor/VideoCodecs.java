/*
 * Runs the export's media path under Robolectric by backing the extractor, codecs, SurfaceTexture,
 * EGL and muxer with the ffprobe and ffmpeg command-line tools, so every sample is the path of a
 * PNG picture rather than compressed data. The path string travels as bytes from readSampleData
 * through the decoder's copy, onto a texture's pending slot, into the GL thread's latched frame,
 * through a swap into the encoder's input queue, and out to the muxer's list. The stages share
 * static maps: the EGL surface leads to its window, the window to its codec, a texture's name to
 * the texture, and a muxer handle to its output path, size and frames. install has to run before
 * any codec is looked up.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaCodec;
import android.media.MediaCodecInfo;
import android.media.MediaCrypto;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.media.MediaMuxer;
import android.net.Uri;
import android.opengl.EGL14;
import android.opengl.EGLConfig;
import android.opengl.EGLDisplay;
import android.opengl.EGLExt;
import android.opengl.EGLSurface;
import android.view.Surface;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.ClassName;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.MediaCodecInfoBuilder;
import org.robolectric.shadows.ShadowEGL14;
import org.robolectric.shadows.ShadowMediaCodec;
import org.robolectric.shadows.ShadowMediaCodecList;
import org.robolectric.shadows.ShadowMediaMuxer;
import org.robolectric.shadows.ShadowSurfaceTexture;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.IntConsumer;

/**
 * The phone's video codecs and GL in runs, a plain stand-in that lets the export's frame pass
 * (VideoComposer2) run to a written mp4. The extractor answers a file's tracks from ffprobe, one
 * sample a frame with its time and sync flag, the sample being the frame's picture as ffmpeg
 * decodes it; an H.264 decoder and encoder are listed with Robolectric's codec list and codecs,
 * whose buffers hold the format's max input size where it gives one (the players' largest sample).
 * The decoder hands each sample on as it is; a rendered one goes onto the SurfaceTexture behind
 * its surface (whose listener is told), updateTexImage latches it, and eglSwapBuffers on an
 * encoder's input surface hands the latched frame to the encoder at the time
 * eglPresentationTimeANDROID gave, the frame waiting on the surface until the encoder has a free
 * buffer. The muxer's stop leaves an mp4 of the written frames at their
 * times and the track's size, made with ffmpeg. Nothing is drawn: each frame is a plain copy of
 * the decoded one.
 */
@Implements(MediaExtractor.class)
public class VideoCodecs {
    /** When a frame last went through (ms), so that a run waits on while the frame pass works. */
    private static volatile long lastFrame;
    /**
     * One format for each audio or video stream ffprobe lists, in ffprobe's order; other streams
     * are skipped, so a track index is a position in this list and can differ from ffprobe's
     * stream index.
     */
    private final List<MediaFormat> tracks = new ArrayList<>();
    /**
     * Parallel to syncs: one entry for each frame of the first video stream in the order ffprobe
     * prints them, with times in microseconds.
     */
    private final List<Long> times = new ArrayList<>();
    private final List<Boolean> syncs = new ArrayList<>();
    private String path;
    /**
     * Null until the first readSampleData, which makes the directory and fills it with one
     * numbered PNG per frame.
     */
    private File pictures;
    /**
     * Stays -1 when the file has no video track, and then getSampleTrackIndex never reports a
     * sample.
     */
    private int video = -1;
    /**
     * Only the most recent selectTrack counts, so selecting an audio track after the video track
     * hides every sample.
     */
    private int selected = -1;
    /**
     * A 0-based index into times and syncs; the PNG files are numbered from 1, so frame 0 is
     * 1.png.
     */
    private int frame;

    /** Lists the decoder and encoder, each with a codec that copies its input. */
    public static void install() {
        // Runs once for the decoder and once for the encoder, giving both the same AVC
        // capabilities up to 3840x2160 with only the surface color format.
        for (boolean encoder : new boolean[]{false, true}) {
            String name = encoder ? "c2.standin.avc.encoder" : "c2.standin.avc.decoder";
            MediaCodecInfo.CodecCapabilities capabilities = MediaCodecInfoBuilder.CodecCapabilitiesBuilder.newBuilder()
                    .setMediaFormat(MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 3840, 2160)).setIsEncoder(encoder)
                    .setColorFormats(new int[]{MediaCodecInfo.CodecCapabilities.COLOR_FormatSurface}).build();
            ShadowMediaCodecList.addCodec(MediaCodecInfoBuilder.newBuilder().setName(name).setIsEncoder(encoder)
                    .setCapabilities(capabilities).build());
            // Input and output buffers of 4096 bytes each, with a codec that copies its input to
            // its output byte for byte; a sample is a file path, which fits, and native_configure
            // enlarges the buffers when the format gives a max input size.
            ShadowMediaCodec.CodecConfig config = new ShadowMediaCodec.CodecConfig(4096, 4096, (in, out) -> out.put(in));
            if (encoder) {
                // The encoder is registered under the MIME type and the decoder under the listed
                // codec name, as the two calls are given.
                ShadowMediaCodec.addEncoder(MediaFormat.MIMETYPE_VIDEO_AVC, config);
            } else {
                ShadowMediaCodec.addDecoder(name, config);
            }
        }
    }

    /** Whether frames went through in the last second. */
    public static boolean busy() {
        // lastFrame starts at 0, so busy is false until the first sample is read; after a read at
        // time t it stays true until t + 999 ms.
        return System.currentTimeMillis() - lastFrame < 1000;
    }

    /**
     * Merges stderr into stdout and reads all output before waitFor, so the process cannot stall
     * on a full pipe; a non-zero exit or an interrupted wait becomes an IOException carrying the
     * command and its output.
     */
    static String run(String... command) throws IOException {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String out = new String(process.getInputStream().readAllBytes());
        try {
            if (process.waitFor() != 0) {
                throw new IOException(String.join(" ", command) + ": " + out);
            }
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
        return out;
    }

    @Implementation
    protected void setDataSource(String path) throws IOException {
        this.path = path;
        JSONObject probe;
        try {
            // One ffprobe call gives, as JSON, each stream's type, codec, size, average frame
            // rate, audio rate and channels, the rotation side data and the container's duration.
            probe = new JSONObject(run("ffprobe", "-v", "error", "-show_entries", "stream=codec_type,codec_name,width,height,"
                    + "avg_frame_rate,sample_rate,channels:stream_side_data=rotation:format=duration", "-of", "json", path));
            JSONArray streams = probe.getJSONArray("streams");
            // The container's duration in seconds becomes microseconds (4.0 gives 4000000) and is
            // given to every track; a missing duration gives 0.
            long duration = Math.round(probe.getJSONObject("format").optDouble("duration", 0) * 1e6);
            for (int i = 0; i < streams.length(); i++) {
                JSONObject stream = streams.getJSONObject(i);
                String codec = stream.getString("codec_name");
                // Maps ffprobe's codec names to Android MIME types; any other codec becomes
                // type/codec, and a type that is neither audio nor video is skipped below.
                String mime = Map.of("h264", "video/avc", "hevc", "video/hevc", "mpeg4", "video/mp4v-es", "aac", "audio/mp4a-latm",
                        "mp3", "audio/mpeg").getOrDefault(codec, stream.getString("codec_type") + "/" + codec);
                MediaFormat format;
                if (mime.startsWith("video/")) {
                    video = tracks.size();
                    format = MediaFormat.createVideoFormat(mime, stream.getInt("width"), stream.getInt("height"));
                    String[] rate = stream.getString("avg_frame_rate").split("/");
                    // avg_frame_rate is a fraction: "10/1" gives 10 and "30000/1001" gives 29.97,
                    // rounded to 30; "0/0" gives NaN, which Math.round turns into 0.
                    format.setInteger(MediaFormat.KEY_FRAME_RATE, Math.round(Float.parseFloat(rate[0]) / Float.parseFloat(rate[1])));
                    JSONArray side = stream.optJSONArray("side_data_list");
                    // Only the first side-data entry is read; the sign of ffprobe's rotation is
                    // reversed into 0 to 359, so -90 becomes 90 and 90 becomes 270, and an entry
                    // without rotation gives 0.
                    format.setInteger(MediaFormat.KEY_ROTATION, side == null ? 0 : (360 - side.getJSONObject(0).optInt("rotation")) % 360);
                } else if (mime.startsWith("audio/")) {
                    format = MediaFormat.createAudioFormat(mime, stream.getInt("sample_rate"), stream.getInt("channels"));
                } else {
                    continue;
                }
                format.setLong(MediaFormat.KEY_DURATION, duration);
                tracks.add(format);
            }
        } catch (org.json.JSONException e) {
            throw new IOException(e);
        }
        // A second ffprobe pass prints one "key_frame,time" line per frame of the first video
        // stream; a line such as "1," with no time splits to one field and is skipped, so times
        // and syncs stay the same length.
        for (String line : run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "frame=key_frame,best_effort_timestamp_time", "-of", "csv=p=0", path).split("\n")) {
            String[] entries = line.trim().split(",");
            if (entries.length >= 2) {
                syncs.add(entries[0].equals("1"));
                // Seconds to microseconds: 0.1 becomes 100000.
                times.add(Math.round(Double.parseDouble(entries[1]) * 1e6));
            }
        }
    }

    @Implementation
    protected void setDataSource(Context context, Uri uri, Map<String, String> headers) throws IOException {
        // A URI is read through the path MediaProbe.file returns for the URI's string.
        setDataSource(MediaProbe.file(uri.toString()));
    }

    @Implementation
    protected int getTrackCount() {
        return tracks.size();
    }

    @Implementation
    protected MediaFormat getTrackFormat(int index) {
        // A copy of the stored format is returned, so a caller that changes it leaves the track
        // list as it was.
        return new MediaFormat(tracks.get(index));
    }

    /** A phone lets a track be selected again. */
    @Implementation
    protected void selectTrack(int index) {
        selected = index;
    }

    @Implementation
    protected int getSampleTrackIndex() {
        // Gives -1 both when another track is selected and after the last frame, which is how the
        // reader sees the end of the stream.
        return selected == video && frame < times.size() ? video : -1;
    }

    @Implementation
    protected long getSampleTime() {
        // Both getters check the index first, so past the end they answer -1 and 0 instead of
        // reading outside the lists.
        return getSampleTrackIndex() < 0 ? -1 : times.get(frame);
    }

    @Implementation
    protected int getSampleFlags() {
        return getSampleTrackIndex() >= 0 && syncs.get(frame) ? MediaExtractor.SAMPLE_FLAG_SYNC : 0;
    }

    @Implementation
    protected boolean advance() {
        // Steps only while there is a sample: with 40 frames, advancing from frame 39 sets frame
        // to 40 and returns false, and later calls leave frame at 40.
        return getSampleTrackIndex() >= 0 && ++frame < times.size();
    }

    /** To the sync frame at or before the time. */
    @Implementation
    protected void seekTo(long timeUs, int mode) {
        // With no frame at or before the time, the seek lands on frame 0.
        frame = 0;
        // Relies on ascending times, since the scan stops at the first frame past the target; with
        // syncs at frames 0 and 12 at 10 fps, seekTo(1500000) scans frames 0 to 15 and keeps 12.
        for (int i = 0; i < times.size() && times.get(i) <= timeUs; i++) {
            frame = syncs.get(i) ? i : frame;
        }
    }

    /** The sample: the path of the frame's picture, which ffmpeg decodes from the file on the first read. */
    @Implementation
    protected int readSampleData(ByteBuffer buffer, int offset) throws IOException {
        if (getSampleTrackIndex() < 0) {
            return -1;
        }
        if (pictures == null) {
            pictures = Files.createTempDirectory(RuntimeEnvironment.getApplication().getCacheDir().toPath(), "frames").toFile();
            // Decodes the whole first video stream once for each extractor into 1.png, 2.png and
            // so on; passthrough keeps one picture per decoded frame, so picture n + 1 matches
            // frame n.
            run("ffmpeg", "-v", "error", "-i", path, "-map", "0:v:0", "-vsync", "passthrough", pictures + "/%d.png");
        }
        // The sample is the picture's path in the platform charset; frame 0 gives ".../1.png".
        byte[] sample = new File(pictures, (frame + 1) + ".png").getPath().getBytes();
        // Marks activity for busy.
        lastFrame = System.currentTimeMillis();
        buffer.position(offset);
        // The path must fit in the buffer after offset, or put throws BufferOverflowException; the
        // returned length is the path's byte count.
        buffer.put(sample);
        return sample.length;
    }

    /** Robolectric's codec, whose rendered output goes onto its surface and whose input can be a surface. */
    @Implements(MediaCodec.class)
    public static class Codec extends ShadowMediaCodec {
        /**
         * Keyed by object identity: the Surface createInputSurface returns leads to its encoder,
         * which Egl finds through the window an EGL surface was made on.
         */
        static final Map<Surface, MediaCodec> inputSurfaces = Collections.synchronizedMap(new IdentityHashMap<>());
        @RealObject
        private MediaCodec codec;
        /**
         * The output surface given at configure; null for a codec configured without one, whose
         * rendered buffers are then released without going anywhere.
         */
        private Surface surface;
        /**
         * Each entry fills one input buffer; the queue keeps frames and end of stream in the order
         * they were queued.
         */
        private final Deque<IntConsumer> waiting = new ArrayDeque<>();

        @Implementation(minSdk = 27)
        @Override
        protected void native_configure(String[] keys, Object[] values, Surface surface, MediaCrypto crypto,
                @ClassName("android.os.IHwBinder") Object descramblerBinder, int flags) {
            this.surface = surface;
            super.native_configure(keys, values, surface, crypto, descramblerBinder, flags);
            // The sizes are replaced only after super has made the buffers; with a max input size
            // of 100000, every input and output buffer becomes a 100000-byte direct buffer, and
            // without one the 4096-byte buffers from install stay.
            int size = List.of(keys).indexOf(MediaFormat.KEY_MAX_INPUT_SIZE);
            for (String buffers : size >= 0 ? new String[]{"inputBuffers", "outputBuffers"} : new String[0]) {
                ByteBuffer[] array = ReflectionHelpers.getField(this, buffers);
                for (int i = 0; i < array.length; i++) {
                    array[i] = ByteBuffer.allocateDirect((Integer) values[size]);
                }
            }
        }

        @Implementation
        @Override
        protected void releaseOutputBuffer(int index, boolean render) {
            // The output bytes, the picture's path, are copied out before super releases the
            // buffer, since a released buffer can be refilled.
            if (render && surface != null) {
                ByteBuffer buffer = codec.getOutputBuffer(index);
                byte[] frame = new byte[buffer.remaining()];
                buffer.get(frame);
                Texture.queue(surface, frame);
            }
            super.releaseOutputBuffer(index, render);
        }

        /** The frames waiting on the input surface go into the buffers the app has released since. */
        @Implementation
        @Override
        protected int native_dequeueOutputBuffer(MediaCodec.BufferInfo info, long timeoutUs) {
            // Feeding here lets a frame that found every input buffer busy get in as soon as the
            // app has freed one, instead of waiting for the next swap.
            feed();
            return super.native_dequeueOutputBuffer(info, timeoutUs);
        }

        @Implementation
        protected Surface createInputSurface() {
            Surface input = new Surface();
            // Stored by identity so eglSwapBuffers can find this encoder from the window its EGL
            // surface was created on.
            inputSurfaces.put(input, codec);
            return input;
        }

        @Implementation
        protected void signalEndOfInputStream() {
            // End of stream is an empty buffer queued behind any waiting frames, so it never
            // overtakes them.
            queue(codec, new byte[0], 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
        }

        /** A frame waits on the encoder's input surface until the codec has a free buffer for it: none is dropped. */
        static void queue(MediaCodec codec, byte[] data, long timeUs, int flags) {
            Codec shadow = Shadow.extract(codec);
            // Time is in microseconds; the closure runs only once feed has a free input buffer
            // index for it.
            shadow.waiting.add(index -> {
                codec.getInputBuffer(index).put(data);
                codec.queueInputBuffer(index, 0, data.length, timeUs, flags);
            });
            shadow.feed();
        }

        private void feed() {
            // dequeueInputBuffer(0) does not wait: the loop stops when the queue is empty or no
            // buffer is free, and whatever is left waits for the next feed.
            for (int index; !waiting.isEmpty() && (index = codec.dequeueInputBuffer(0)) >= 0; ) {
                waiting.poll().accept(index);
            }
        }
    }

    /** A SurfaceTexture: a frame queued on a surface made from it is latched by updateTexImage on the GL thread. */
    @Implements(SurfaceTexture.class)
    public static class Texture extends ShadowSurfaceTexture {
        /** By the name a surface made from the texture carries. */
        static final Map<String, WeakReference<SurfaceTexture>> textures = new ConcurrentHashMap<>();
        /**
         * Per thread, so a swap reads the frame its own GL thread latched; null until the first
         * updateTexImage, and a swap before that queues nothing.
         */
        static final ThreadLocal<byte[]> latched = new ThreadLocal<>();
        /**
         * Volatile because the codec side writes it and the GL thread reads it; it holds only the
         * latest queued frame.
         */
        private volatile byte[] pending;

        @Implementation
        protected void nativeInit(boolean detached, int textureName, boolean singleBuffered, WeakReference<SurfaceTexture> self) {
            // Keyed by the texture's toString, which is the name Android's Surface takes from the
            // SurfaceTexture it is made from; the weak reference keeps the map from holding
            // textures alive.
            textures.put(self.get().toString(), self);
        }

        @Implementation
        protected void nativeUpdateTexImage() {
            // Latches whatever is pending at the time of the call, so a second call without a new
            // frame latches the same one again.
            latched.set(pending);
        }

        static void queue(Surface surface, byte[] frame) {
            // Surfaces not made from a known texture, or whose texture has been collected, get
            // nothing.
            WeakReference<SurfaceTexture> texture = textures.get(ReflectionHelpers.getField(surface, "mName"));
            if (texture != null && texture.get() != null) {
                ((Texture) Shadow.extract(texture.get())).pending = frame;
                // SurfaceTexture's static hook delivers the frame-available callback to the
                // texture's listener, as a device does when a frame arrives.
                ReflectionHelpers.callStaticMethod(SurfaceTexture.class, "postEventFromNative",
                        ReflectionHelpers.ClassParameter.from(WeakReference.class, texture));
            }
        }
    }

    /** Robolectric's EGL, whose swap on an encoder's input surface hands the latched frame to the encoder. */
    @Implements(EGL14.class)
    public static class Egl extends ShadowEGL14 {
        /**
         * Identity keys: each EGL surface leads to the window object it was created on.
         */
        static final Map<EGLSurface, Object> windows = Collections.synchronizedMap(new IdentityHashMap<>());
        /**
         * The last presentation time set on each EGL surface, in nanoseconds; it stays until set
         * again.
         */
        static final Map<EGLSurface, Long> times = Collections.synchronizedMap(new IdentityHashMap<>());

        @Implementation
        protected static EGLSurface eglCreateWindowSurface(EGLDisplay display, EGLConfig config, Object window, int[] attributes, int offset) {
            // Created by Robolectric's EGL first, then remembered with its window.
            EGLSurface surface = ShadowEGL14.eglCreateWindowSurface(display, config, window, attributes, offset);
            windows.put(surface, window);
            return surface;
        }

        @Implementation
        protected static boolean eglSwapBuffers(EGLDisplay display, EGLSurface surface) {
            // A swap on any surface that is not an encoder's input surface does nothing and still
            // returns true.
            MediaCodec encoder = Codec.inputSurfaces.get(windows.get(surface));
            if (encoder != null && Texture.latched.get() != null) {
                // Nanoseconds to microseconds: 1500000000 becomes 1500000; a surface with no
                // presentation time gives 0.
                Codec.queue(encoder, Texture.latched.get(), times.getOrDefault(surface, 0L) / 1000, 0);
            }
            return true;
        }
    }

    @Implements(EGLExt.class)
    public static class EglExt {
        @Implementation
        protected static boolean eglPresentationTimeANDROID(EGLDisplay display, EGLSurface surface, long nanoseconds) {
            // Read by the next eglSwapBuffers on the same EGL surface.
            Egl.times.put(surface, nanoseconds);
            return true;
        }
    }

    /** Robolectric's muxer, whose stop leaves an mp4 of the written frames at their times and the track's size. */
    @Implements(MediaMuxer.class)
    public static class Muxer extends ShadowMediaMuxer {
        /**
         * All three maps are keyed by the muxer's native handle: the output path, the video size
         * as "width:height", and the written (time, picture path) pairs in write order.
         */
        static final Map<Long, String> paths = new ConcurrentHashMap<>();
        static final Map<Long, String> sizes = new ConcurrentHashMap<>();
        static final Map<Long, List<Map.Entry<Long, String>>> frames = new ConcurrentHashMap<>();
        @RealObject
        private MediaMuxer muxer;

        @Implementation
        @Override
        protected void __constructor__(String path, int format) throws IOException {
            super.__constructor__(path, format);
            // Read after super has set the handle, which the static native methods below receive.
            paths.put(ReflectionHelpers.getField(muxer, "mNativeObject"), path);
        }

        @Implementation
        protected static int nativeAddTrack(long handle, String[] keys, Object[] values) {
            List<String> names = List.of(keys);
            if (names.contains(MediaFormat.KEY_WIDTH)) {
                // Only a track with a width (video) records a size, as "1280:720" for example; it
                // becomes ffmpeg's scale filter at stop.
                sizes.put(handle, values[names.indexOf(MediaFormat.KEY_WIDTH)] + ":" + values[names.indexOf(MediaFormat.KEY_HEIGHT)]);
            }
            // The track is still added by Robolectric's muxer, so the returned index is the usual
            // one.
            return ShadowMediaMuxer.nativeAddTrack(handle, keys, values);
        }

        /** Keeps the frame and its time; none before 0 (the frames ahead of a trimmed start) or before the last. */
        @Implementation
        protected static void nativeWriteSampleData(long handle, int track, ByteBuffer buffer, int offset, int size, long timeUs, int flags) {
            byte[] sample = new byte[size];
            buffer.position(offset);
            buffer.get(sample);
            List<Map.Entry<Long, String>> written = frames.computeIfAbsent(handle, h -> new ArrayList<>());
            // Times must rise strictly: times 0, 33333, 33333 keep only the first 33333, and a
            // negative time is dropped.
            if (timeUs >= 0 && (written.isEmpty() || timeUs > written.get(written.size() - 1).getKey())) {
                written.add(Map.entry(timeUs, new String(sample)));
            }
        }

        @Implementation
        protected static void nativeStop(long handle) {
            // Robolectric's stop runs first.
            ShadowMediaMuxer.nativeStop(handle);
            List<Map.Entry<Long, String>> written = frames.remove(handle);
            // A muxer that was never given a sample writes no file.
            if (written == null) {
                return;
            }
            StringBuilder list = new StringBuilder("ffconcat version 1.0\n");
            // Each picture lasts until the next one's time, and the last one repeats the gap
            // before it: times 0, 100000, 250000 give 0.1, 0.15 and 0.15 s; a single frame lasts
            // 33333 µs.
            long duration = 33333;
            for (int i = 0; i < written.size(); i++) {
                duration = i + 1 < written.size() ? written.get(i + 1).getKey() - written.get(i).getKey() : duration;
                // each picture read in microseconds (not at the image reader's 25 fps), so that its time is kept as it is
                list.append(String.format(Locale.ROOT, "file '%s'\noption framerate 1000000\nduration %.6f\n",
                        written.get(i).getValue(), duration / 1e6));
            }
            try {
                File concat = File.createTempFile("frames", ".txt");
                Files.writeString(concat.toPath(), list);
                // The concat list gives absolute paths, which "-safe 0" allows; vfr keeps each
                // picture's own time, and removing the map entries leaves nothing behind for this
                // handle.
                run("ffmpeg", "-y", "-v", "error", "-f", "concat", "-safe", "0", "-i", concat.getPath(), "-vf",
                        "scale=" + sizes.remove(handle) + ",format=yuv420p", "-vsync", "vfr", "-c:v", "libx264", "-f", "mp4", paths.remove(handle));
                concat.delete();
            } catch (IOException e) {
                // Wrapped because nativeStop cannot declare IOException; a failed ffmpeg run fails
                // the caller's stop.
                throw new IllegalStateException(e);
            }
        }
    }
}
