/*
 * Exports an edited video in two stages, then uses ffmpeg commands to add sound and apply zoom,
 * shift and speed. compose opens the first clip's source and submits a VideoWriterTask to a pool
 * thread, which writes frames through a MediaMuxer into a temporary file. Meanwhile the calling
 * thread runs prepareAudio, which extracts, trims, pads with silence, concatenates, adjusts the
 * volume of and mixes clip and extra audio. It leaves the chosen file in the static
 * FfmpegAudioEditor.finalAudioPath. Once the latch opens, the muxer is stopped and
 * mergeAudioAndVideo combines the temporary video with that audio into the static outputPath,
 * cropping for the stored scale and translation, before temporary files are deleted.
 */
package app.video.compose;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaMetadataRetriever;
import android.media.MediaMuxer;
import android.os.Build;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.util.Log;
import android.view.Surface;

import app.base.text.util.StringHelper;
import app.ffmpeg.CommandParser;
import app.gl.filterlist.BaseFilterList;
import app.gl.filterlist.Size;
import app.util.FileUtils;
import app.video.model.ClipSegment;
import app.model.VideoBean;
import app.media.MediaScanner;
import app.display.StorageHelper;
import com.umeng.analytics.MobclickAgent;
import app.view.CropRect;
import app.view.ScaleType;
import app.filter.shader.GlFilter;
import app.filter.shader.GlFilterList;
import app.media.utils.MediaUtils;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.TimeZone;
import java.util.Vector;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Holds every export setting as a public field, and compose hands the whole instance to
 * VideoWriterTask as this. One compose call drives one export, but the static outputPath is shared
 * by all instances.
 */
public class VideoComposer {
    /**
     * Final file location, written by mergeAudioAndVideo on each run; being static, a later export
     * replaces it for every instance and any caller reading it.
     */
    public static String outputPath = "";
    public MediaMuxer muxer;
    /**
     * Cast to DecoderWorker.ComposeListener wherever it is used, so a ComposeCallback of any other
     * type makes those casts throw ClassCastException.
     */
    public ComposeCallback listener;
    /**
     * Export length in microseconds: endUs - startUs when compose gets a valid range, otherwise
     * the source metadata value times 1000, or -1 when that read fails.
     */
    public long durationUs;
    public Context context;
    /**
     * Declared volatile so a write from one thread is seen by another; within this class it is
     * only logged.
     */
    public volatile boolean canceled;
    /**
     * Created in compose from the codec, surface, extractor, video track index and muxer wrapper;
     * released once the writer task has finished.
     */
    public VideoComposer2 videoTrackComposer;
    /**
     * Set from compose's extraInt.
     */
    public int backMode;
    public int ratioMode;
    /**
     * The same Vector object is assigned to audioEditor.videoBeans, so per-clip audioPath values
     * set in prepareAudio are visible through both references.
     */
    public Vector<VideoBean> videoBeans;
    /**
     * Extra audio tracks that are cut from their sources and mixed over the clip audio; a
     * non-empty list sets hasExtraAudio in prepareAudio.
     */
    public List<ClipSegment> audioClips;
    public boolean hasExtraAudio;
    public GlFilter glFilter;
    public BaseFilterList firstFilterList;
    public BaseFilterList secondFilterList;
    public BaseFilterList thirdFilterList;
    public BaseFilterList fourthFilterList;
    public BaseFilterList fifthFilterList;
    public BaseFilterList sixthFilterList;
    public BaseFilterList seventhFilterList;
    public Size outputSize;
    public ScaleType scaleType;
    public CropRect cropRect;
    public boolean firstFlag;
    public boolean secondFlag;
    public float firstFloatArg;
    public float secondFloatArg;
    public int firstIntArg;
    public int secondIntArg;
    public int thirdIntArg;
    public String text;
    public Bitmap bitmap;
    public GlFilterList glFilterList;
    /**
     * Read by compose after the latch opens; when true, compose throws an IllegalStateException
     * wrapping videoError. Being volatile, a write from another thread is visible here.
     */
    public volatile boolean isVideoException;
    public Exception videoError;
    /**
     * Created in compose with the same clip vector; prepareAudio uses it for extraction, trimming,
     * segment cutting and mixing.
     */
    public FfmpegAudioEditor audioEditor;
    /**
     * Opened on the first clip's source in compose; released and set to null after the writer task
     * finishes.
     */
    public MediaExtractor extractor;
    /**
     * Playback speed factor. At 1.0 the merge copies streams; any other value makes
     * mergeAudioAndVideo re-encode with setpts=1/speed.
     */
    public float speed = 1.0F;
    /**
     * Bits per second. The ffmpeg commands pass it in kbit, so the default 1000000 becomes "-b
     * 1000k".
     */
    public int bitrate = 1000000;
    public int frameRate = 30;
    /**
     * Set true when any clip has an audio track or gets a silent one. prepareAudio never clears
     * it, so it records whether any clip handled so far did.
     */
    public boolean hasAudio = false;
    /**
     * Cached pool on which compose runs VideoWriterTask in parallel with prepareAudio.
     */
    public ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Gain applied to the joined clip audio, written into ffmpeg's volume filter as
     * volume=<value>.
     */
    public float volume = 1.0F;
    /**
     * Path of the silent muxed video. compose sets it to outputFile, mergeAudioAndVideo reads it,
     * and compose deletes it after merging.
     */
    public String tempVideoPath = "";

    /**
     * Combines the silent video at tempVideoPath with FfmpegAudioEditor.finalAudioPath into
     * outputPath, so it must run after the muxer is stopped and after prepareAudio has set that
     * path. The speed, the stored zoom scale and the stored translation pick one of several ffmpeg
     * pipelines. Return codes are only logged and any Exception or Error is swallowed, so
     * onComposeDone is reached whether the commands succeed or not. The one exception is the early
     * return for missing files, which skips the media scan and the deletions at the end.
     */
    public final void mergeAudioAndVideo() {
        // Formats the current time for public file names such as Video_VID_<yyyyMMdd_HHmmss>.mp4.
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd_HHmmss");
        StringBuilder builder = new StringBuilder().append(this.context.getExternalFilesDir(null).getAbsolutePath());
        String separator = File.separator;
        // Intermediate files live in the app's external files directory under VideoEditor.
        // speed.mp4 holds the retimed video, scale.mp4 the merged video before cropping, and
        // scale2.mp4 the zoom-cropped video before the shift crop. Their names are fixed, so each
        // run overwrites the previous one.
        String speedPath = StringHelper.appendFourToString(builder, separator, "VideoEditor", separator, "speed.mp4");
        StringBuilder scaleBuilder = new StringBuilder();
        StringHelper.appendExternalFilesDir(this.context, null, scaleBuilder, separator, "VideoEditor");
        String scalePath = StringHelper.appendTwoToString(scaleBuilder, separator, "scale.mp4");
        StringBuilder scale2Builder = new StringBuilder();
        StringHelper.appendExternalFilesDir(this.context, null, scale2Builder, separator, "VideoEditor");
        String scale2Path = StringHelper.appendTwoToString(scale2Builder, separator, "scale2.mp4");
        // From Android Q the result goes to app-specific storage as temp.mp4. Earlier versions
        // write a timestamped file straight into public DCIM, under Camera or VideoEditor as
        // StorageHelper decides.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            StringBuilder tempBuilder = new StringBuilder();
            StringHelper.appendExternalFilesDir(this.context, null, tempBuilder, separator, "VideoEditor");
            outputPath = StringHelper.appendTwoToString(tempBuilder, separator, "temp.mp4");
        } else if (StorageHelper.useCameraFolder()) {
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + separator + "Camera"
                    + separator + "Video_VID_" + format.format(Long.valueOf(System.currentTimeMillis())) + ".mp4";
        } else {
            outputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM) + separator
                    + "VideoEditor" + separator + "Video_VID_" + format.format(Long.valueOf(System.currentTimeMillis()))
                    + ".mp4";
        }
        // Zoom and pan chosen in the editor are read from default shared preferences; the defaults
        // 1.0 and 0 mean no crop is needed.
        float scale = PreferenceManager.getDefaultSharedPreferences(this.context).getFloat("scale_value", 1.0F);
        int transX = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("trans_x_value", 0);
        // The stored Y value is negated before use. A positive preference value therefore gives a
        // negative transY, which selects the crop branches that keep y at 0.
        int transY = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("trans_y_value", 0) * (-1);
        // The frame size the translation was measured against. Offsets are later scaled by actual
        // width / originalWidth and height / originalHeight.
        int originalWidth = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("original_width", 0);
        int originalHeight = PreferenceManager.getDefaultSharedPreferences(this.context).getInt("original_height", 0);
        try {
            File file = new File(this.tempVideoPath);
            File audioFile = new File(FfmpegAudioEditor.finalAudioPath);
            // Both files present: run the ffmpeg pipelines below. Only the video present: copy it
            // to outputPath as it is, with no sound. Video missing: log an analytics event, notify
            // the listener and return.
            if (!file.exists() || !audioFile.exists()) {
                if (file.exists() && !audioFile.exists()) {
                    FileUtils.copyFile(this.tempVideoPath, outputPath);
                } else {
                    MobclickAgent.onEvent(this.context, "no_file_exists");
                    ((DecoderWorker.ComposeListener) this.listener).onComposeDone();
                    return;
                }
            } else {
                float currentSpeed = this.speed;
                int scaleCompare;
                // Three-way comparison of scale with 1.0: 1 for zoom in, 0 for none, -1 for below
                // 1.0.
                if (scale > 1.0F) {
                    scaleCompare = 1;
                } else if (scale == 1.0F) {
                    scaleCompare = 0;
                } else {
                    scaleCompare = -1;
                }
                // At normal speed the streams are muxed with stream copy (-c:v copy -c:a copy), so
                // nothing is re-encoded unless a crop follows.
                if (currentSpeed == 1.0F) {
                    if (scaleCompare == 0 && transX == 0 && transY == 0) {
                        // No zoom and no shift: a single stream-copy mux writes straight into
                        // outputPath.
                        int rc = CommandParser.splitArguments(" -y -i " + this.tempVideoPath + " -i "
                                + FfmpegAudioEditor.finalAudioPath + " -c:v copy  -c:a copy " + outputPath);
                        // A return code of 0 is logged as success, 255 as cancelled and anything
                        // else as a failure. The code is only logged and never changes what runs
                        // next.
                        if (rc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                        }
                    } else {
                        // With zoom or shift, the merge goes to scalePath first, because the crop
                        // commands read that merged file and re-encode it into outputPath.
                        int mergeRc = CommandParser.splitArguments(" -y -i " + this.tempVideoPath + " -i "
                                + FfmpegAudioEditor.finalAudioPath + " -c:v copy  -c:a copy " + scalePath);
                        if (mergeRc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (mergeRc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(mergeRc)));
                        }
                        int cropRc;
                        if (scaleCompare == 0 && (transX != 0 || transY != 0)) {
                            // Translation only: crop the merged video by the scaled offsets
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            // The dimensions are read back from the merged file, so the offsets
                            // and the -s argument use its real encoded size.
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            retriever.release();
                            // Converts the preference translation to pixels of this video.
                            // Example: width 720, originalWidth 360 and transX 20 give offsetX =
                            // round(720 / 360 * 20) = 40.
                            int offsetX = Math.round(width * 1.0F / originalWidth * 1.0F * transX);
                            int offsetY = Math.round(height * 1.0F / originalHeight * 1.0F * transY);
                            String videoSize = width + "x" + height;
                            // The four branches cover the sign pairs of the X and Y offsets. The
                            // negative value is negated so the crop width and height shrink by
                            // |offset|, and x:y pick which side to keep: a shift to the right keeps
                            // the left part (x 0), one to the left the right part.
                            if (offsetX > 0) {
                                if (offsetY >= 0) {
                                    // Example: offsetX 40 and offsetY 30 give
                                    // crop=in_w-40:in_h-30:0:30, a window shrunk by 40 and 30
                                    // whose top-left corner is at x 0, y 30.
                                    cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + offsetY + ":0:" + offsetY + " " + outputPath);
                                } else {
                                    // Example: offsetX 40 and offsetY -30 give
                                    // crop=in_w-40:in_h-30:0:0, which keeps the top-left part.
                                    cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + -offsetY + ":0:0 " + outputPath);
                                }
                            } else if (offsetY >= 0) {
                                // offsetX is not positive and offsetY non-negative, so the crop keeps
                                // the window starting at (-offsetX, offsetY). Example: offsetX 0 and offsetY
                                // 30 on 720x1280 give crop=in_w-0:in_h-30:0:30.
                                cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + offsetY + ":" + -offsetX + ":" + offsetY + " " + outputPath);
                            } else {
                                // Both offsets negative, e.g. -40 and -30, give
                                // crop=in_w-40:in_h-30:40:0, which keeps the top-right part.
                                cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + -offsetY + ":" + -offsetX + ":0 " + outputPath);
                            }
                        } else if (scaleCompare != 0 && transX == 0 && transY == 0) {
                            // Scale only: crop away the zoomed border
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            retriever.release();
                            String videoSize = width + "x" + height;
                            // Without x:y, ffmpeg's crop centres the window. Example: 720x1280 at
                            // scale 1.5 cuts 720 - round(480) = 240 and 1280 - round(853.3) = 427,
                            // leaving a centred 480x853. At scale 0.5 both cuts are clamped to 0,
                            // so nothing is removed.
                            cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                    + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-"
                                    + Math.max(0, width - Math.round(width / scale)) + ":in_h-"
                                    + Math.max(0, height - Math.round(height / scale)) + " " + outputPath);
                        } else {
                            // Scale and translation
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            float widthF = width;
                            // For scale below 1.0, width / scale is larger than width, so this
                            // value is held at 0 and no zoom crop is taken.
                            int cropWidth = Math.max(0, width - Math.round(widthF / scale));
                            float heightF = height;
                            int cropHeight = Math.max(0, height - Math.round(heightF / scale));
                            retriever.release();
                            // Offsets are scaled from the full merged size, not the zoom-cropped
                            // size, and the shift crop is then applied to scale2Path.
                            int offsetX = Math.round(widthF * 1.0F / originalWidth * 1.0F * transX);
                            int offsetY = Math.round(heightF * 1.0F / originalHeight * 1.0F * transY);
                            String videoSize = width + "x" + height;
                            // The same four sign cases as the translation-only branch, each
                            // preceded by a centred zoom crop from scalePath into scale2Path. The
                            // first pass's return code is not kept, so only the shift crop is
                            // logged.
                            if (offsetX > 0) {
                                if (offsetY >= 0) {
                                    CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                            + ":in_h-" + cropHeight + " " + scale2Path);
                                    cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + offsetY + ":0:" + offsetY + " " + outputPath);
                                } else {
                                    // This branch runs the same two passes: zoom into scale2Path,
                                    // then the shift crop taken from that file.
                                    CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                            + ":in_h-" + cropHeight + " " + scale2Path);
                                    cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + -offsetY + ":0:0 " + outputPath);
                                }
                            } else if (offsetY < 0) {
                                CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                        + ":in_h-" + cropHeight + " " + scale2Path);
                                cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + -offsetY + ":" + -offsetX + ":0 " + outputPath);
                            } else {
                                CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                        + ":in_h-" + cropHeight + " " + scale2Path);
                                cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + offsetY + ":" + -offsetX + ":" + offsetY + " " + outputPath);
                            }
                        }
                        // Logs the return code of whichever final crop ran in the branches above.
                        if (cropRc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (cropRc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(cropRc)));
                        }
                        // Removes the intermediate files of this branch; outputPath and
                        // tempVideoPath are kept.
                        FileUtils.deleteFile(scalePath);
                        FileUtils.deleteFile(scale2Path);
                    }
                } else {
                    // For any speed other than 1.0 the video is re-encoded, because setpts
                    // rewrites frame timestamps and stream copy cannot do that.
                    if (scaleCompare == 0 && transX == 0 && transY == 0) {
                        // setpts multiplies each timestamp by 1/speed. Example: speed 2.0 gives
                        // setpts=0.5*PTS and half the duration; speed 0.5 gives setpts=2.0*PTS and
                        // double the duration.
                        StringBuilder speedBuilder = new StringBuilder().append(" -y -i ").append(this.tempVideoPath)
                                .append(" -b ").append(this.bitrate / 1000).append("k -r ").append(this.frameRate)
                                .append(" -filter:v setpts=").append(1.0F / this.speed).append("*PTS ");
                        int rc = CommandParser.splitArguments(speedBuilder.append(speedPath).toString());
                        if (rc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                        }
                        // The retimed video is stream-copied together with the audio, which is not
                        // retimed. -shortest ends the output at the shorter of the two streams.
                        int rc2 = CommandParser.splitArguments(" -y -i " + speedPath + " -i " + FfmpegAudioEditor.finalAudioPath
                                + " -c:v copy  -c:a copy -shortest " + outputPath);
                        if (rc2 == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc2 == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc2)));
                        }
                        FileUtils.deleteFile(speedPath);
                    } else {
                        // Speed together with zoom or shift: retime into speedPath, mux with audio
                        // into scalePath using -shortest, then crop exactly as the normal-speed
                        // branch does.
                        int speedRc = CommandParser.splitArguments(" -y -i " + this.tempVideoPath + " -b " + this.bitrate / 1000
                                + "k -r " + this.frameRate + " -filter:v setpts=" + 1.0F / this.speed + "*PTS " + speedPath);
                        if (speedRc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (speedRc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(speedRc)));
                        }
                        int mergeRc = CommandParser.splitArguments(" -y -i " + speedPath + " -i " + FfmpegAudioEditor.finalAudioPath
                                + " -c:v copy  -c:a copy -shortest " + scalePath);
                        if (mergeRc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (mergeRc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(mergeRc)));
                        }
                        int cropRc;
                        if (scaleCompare == 0 && (transX != 0 || transY != 0)) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            retriever.release();
                            // Same preference-to-pixel conversion as at normal speed, applied to
                            // the retimed and merged file.
                            int offsetX = Math.round(width * 1.0F / originalWidth * 1.0F * transX);
                            int offsetY = Math.round(height * 1.0F / originalHeight * 1.0F * transY);
                            String videoSize = width + "x" + height;
                            if (offsetX > 0) {
                                if (offsetY >= 0) {
                                    cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + offsetY + ":0:" + offsetY + " " + outputPath);
                                } else {
                                    cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + -offsetY + ":0:0 " + outputPath);
                                }
                            } else if (offsetY >= 0) {
                                cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + offsetY + ":" + -offsetX + ":" + offsetY + " " + outputPath);
                            } else {
                                cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + -offsetY + ":" + -offsetX + ":0 " + outputPath);
                            }
                        } else if (scaleCompare != 0 && transX == 0 && transY == 0) {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            retriever.release();
                            String videoSize = width + "x" + height;
                            // Centred zoom crop, clamped at 0 so a scale below 1.0 removes
                            // nothing.
                            cropRc = CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                    + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-"
                                    + Math.max(0, width - Math.round(width / scale)) + ":in_h-"
                                    + Math.max(0, height - Math.round(height / scale)) + " " + outputPath);
                        } else {
                            MediaMetadataRetriever retriever = new MediaMetadataRetriever();
                            retriever.setDataSource(scalePath);
                            int width = Integer.valueOf(retriever.extractMetadata(18));
                            int height = Integer.valueOf(retriever.extractMetadata(19));
                            float widthF = width;
                            int cropWidth = Math.max(0, width - Math.round(widthF / scale));
                            float heightF = height;
                            int cropHeight = Math.max(0, height - Math.round(heightF / scale));
                            retriever.release();
                            int offsetX = Math.round(widthF * 1.0F / originalWidth * 1.0F * transX);
                            int offsetY = Math.round(heightF * 1.0F / originalHeight * 1.0F * transY);
                            String videoSize = width + "x" + height;
                            // Two passes again: a zoom crop into scale2Path, then the shift crop
                            // chosen by the signs of offsetX and offsetY.
                            if (offsetX > 0) {
                                if (offsetY >= 0) {
                                    CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                            + ":in_h-" + cropHeight + " " + scale2Path);
                                    cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + offsetY + ":0:" + offsetY + " " + outputPath);
                                } else {
                                    CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                            + ":in_h-" + cropHeight + " " + scale2Path);
                                    cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                            + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + offsetX
                                            + ":in_h-" + -offsetY + ":0:0 " + outputPath);
                                }
                            } else if (offsetY < 0) {
                                CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                        + ":in_h-" + cropHeight + " " + scale2Path);
                                cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + -offsetY + ":" + -offsetX + ":0 " + outputPath);
                            } else {
                                CommandParser.splitArguments(" -y -i " + scalePath + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + cropWidth
                                        + ":in_h-" + cropHeight + " " + scale2Path);
                                cropRc = CommandParser.splitArguments(" -y -i " + scale2Path + " -s " + videoSize + " -b "
                                        + this.bitrate / 1000 + "k -r " + this.frameRate + " -vf crop=in_w-" + -offsetX
                                        + ":in_h-" + offsetY + ":" + -offsetX + ":" + offsetY + " " + outputPath);
                            }
                        }
                        if (cropRc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (cropRc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(cropRc)));
                        }
                        // All three intermediate files are removed here, because this branch also
                        // creates speedPath.
                        FileUtils.deleteFile(speedPath);
                        FileUtils.deleteFile(scalePath);
                        FileUtils.deleteFile(scale2Path);
                    }
                }
            }
        } catch (Exception | Error e) {
        }
        try {
            // Registers the produced file and the temporary video with MediaScanner; refreshFile
            // runs on the temporary file first. Failures here are ignored.
            if (new File(outputPath).exists()) {
                new MediaScanner(this.context.getApplicationContext(), outputPath);
            }
            File tempFile = new File(this.tempVideoPath);
            if (tempFile.exists()) {
                FileUtils.refreshFile(tempFile);
                new MediaScanner(this.context.getApplicationContext(), tempFile.getAbsolutePath());
            }
        } catch (Exception e) {
        }
        ((DecoderWorker.ComposeListener) this.listener).onComposeDone();
        // These deletions run again outside the try, so intermediate files are also removed when
        // an exception skipped the deletions inside a branch.
        FileUtils.deleteFile(scalePath);
        FileUtils.deleteFile(scale2Path);
        new File(outputPath).exists();
        new File(this.tempVideoPath).exists();
        FileUtils.deleteFile(speedPath);
        FileUtils.deleteFile(scalePath);
        FileUtils.deleteFile(scale2Path);
        new File(outputPath).exists();
        new File(this.tempVideoPath).exists();
        FileUtils.deleteFile(scalePath);
        FileUtils.deleteFile(scale2Path);
        new File(outputPath).exists();
        new File(this.tempVideoPath).exists();
        FileUtils.deleteFile(speedPath);
        FileUtils.deleteFile(scalePath);
        FileUtils.deleteFile(scale2Path);
        new File(outputPath).exists();
        new File(this.tempVideoPath).exists();
    }

    /**
     * Builds the export soundtrack and records its path in FfmpegAudioEditor.finalAudioPath, which
     * mergeAudioAndVideo reads. Each clip gets an audioPath: a silent AAC of the clip's length
     * when it has no audio track, otherwise its audio extracted and trimmed to the clip's range.
     * The clip files are then joined, put through the volume filter and mixed with extra clips
     * when there are any. Returns false when a clip throws; later clips are skipped, but joining
     * and mixing still run.
     */
    public final boolean prepareAudio(Context context) {
        Vector<VideoBean> beans = this.videoBeans;
        boolean success = true;
        for (int i = 0; i < beans.size(); i++) {
            try {
                VideoBean videoBean = beans.get(i);
                if (!videoBean.hasAudioTrack(context)) {
                    // No audio track: generate a silent track of the clip's length
                    this.hasAudio = true;
                    MobclickAgent.onEvent(context, "emptyaudio");
                    Log.d("ghost", "synAudio: emptyaudio");
                    // The millisecond timestamp keeps names distinct per clip. All files go under
                    // VideoEditor/tempAudio, which compose deletes as a whole at the end.
                    String mutePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + "mute.aac";
                    File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio");
                    // mkdirs creates the whole tempAudio chain when it is absent, so the ffmpeg
                    // output path has an existing parent.
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                    simpleDateFormat.format(Long.valueOf(videoBean.timelineStart - TimeZone.getDefault().getRawOffset()));
                    // -t takes the clip duration as HH:mm:ss.SSS. The formatter works in the
                    // default time zone, so the zone's raw offset is subtracted first to print a
                    // length rather than a clock time. Example: duration 5000 in a zone at UTC+8
                    // prints 00:00:05.000. lavfi's anullsrc generates the silence.
                    int rc = CommandParser.splitArguments(" -f lavfi -t " + simpleDateFormat.format(Long.valueOf(videoBean.duration - TimeZone.getDefault().getRawOffset())) + " -i anullsrc " + mutePath);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                    }
                    // The silent file becomes this clip's entry in the later concat list.
                    videoBean.audioPath = mutePath;
                } else {
                    // Three timestamped names in tempAudio: a PCM path that is deleted after
                    // trimming if a file exists there, the extracted AAC, and the trimmed AAC that
                    // becomes the clip's audioPath.
                    String pcmPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + ".pcm";
                    context.getExternalFilesDir(null).getAbsolutePath();
                    System.currentTimeMillis();
                    String aacPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + "AACFromMp4.aac";
                    context.getExternalFilesDir(null).getAbsolutePath();
                    System.currentTimeMillis();
                    String trimPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + "Trim.aac";
                    File tempAudioDir = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio");
                    if (!tempAudioDir.exists()) {
                        tempAudioDir.mkdirs();
                    }
                    Log.d("Mp4ComposerEngine", "Mp3Converter: bitRate = 0");
                    Log.d("Mp4ComposerEngine", "Mp3Converter: sampleRate = 0");
                    Log.d("Mp4ComposerEngine", "Mp3Converter: channelCount = 0");
                    videoBean.mediaPath.substring(videoBean.mediaPath.indexOf(".") + 1, videoBean.mediaPath.length());
                    Log.d("Mp4ComposerEngine", "synAudio: audioComposerFFmpeg.extractAACFromMp4ViaCopy");
                    // Opens the clip to look for an audio stream. Below Q, or for paths inside the
                    // app's package directories, it uses the file path; otherwise it uses the
                    // content URI from MediaUtils. An IOException here is ignored.
                    MediaExtractor mediaExtractor = new MediaExtractor();
                    try {
                        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                            mediaExtractor.setDataSource(videoBean.mediaPath);
                        } else if (videoBean.mediaPath.contains(context.getPackageName())) {
                            mediaExtractor.setDataSource(videoBean.mediaPath);
                        } else {
                            mediaExtractor.setDataSource(context, MediaUtils.getVideoMediaUri(context, videoBean.mediaPath), null);
                        }
                    } catch (IOException e) {
                    }
                    int trackCount = mediaExtractor.getTrackCount();
                    // Stops at the first track whose MIME type starts with audio/.
                    for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                        String mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                        if (mime != null && mime.startsWith("audio/")) {
                            this.hasAudio = true;
                            break;
                        }
                    }
                    mediaExtractor.release();
                    if (this.hasAudio) {
                        // From Q the source is first copied into tempAudio as an .mp4, so
                        // extractAudio gets a plain file path.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            String copyPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + ".mp4";
                            MediaUtils.copyVideoToFile(context, videoBean.mediaPath, copyPath);
                            this.audioEditor.extractAudio(copyPath, aacPath);
                        } else {
                            this.audioEditor.extractAudio(videoBean.mediaPath, aacPath);
                        }
                        // The trim uses the clip's own trim start and length, so the per-clip audio
                        // matches the video segment.
                        this.audioEditor.trimMedia(aacPath, trimPath, videoBean.startTimeInUrl, videoBean.endTimeInUrl - videoBean.startTimeInUrl);
                        videoBean.audioPath = trimPath;
                        File pcmFile = new File(pcmPath);
                        if (pcmFile.exists()) {
                            pcmFile.delete();
                        }
                    } else {
                        MobclickAgent.onEvent(context, "no_audiotrack");
                    }
                }
            } catch (Exception | Error e) {
                success = false;
                break;
            }
        }
        // Joining and volume run only when some clip produced audio; the finalAudioPath choice
        // below runs in every case.
        if (this.hasAudio) {
            // Concatenate all clip audio tracks
            FfmpegAudioEditor editor = this.audioEditor;
            Objects.requireNonNull(editor);
            ArrayList<String> audioPaths = new ArrayList<>();
            // Reads the editor's vector, the same object compose assigned to this.videoBeans. A
            // path whose file is missing is still added, but the loop stops there, so later clips
            // are left out of the join.
            for (int i = 0; i < editor.videoBeans.size(); i++) {
                audioPaths.add(editor.videoBeans.get(i).audioPath);
                if (!new File(editor.videoBeans.get(i).audioPath).exists()) {
                    break;
                }
            }
            String concatPath = FfmpegAudioEditor.concatAudioPath;
            ArrayList<String> concatArgs = new ArrayList<>();
            concatArgs.add("-ffmpeg");
            concatArgs.add("-y");
            concatArgs.add("-i");
            String joined = "";
            for (int i = 0; i < audioPaths.size(); i++) {
                joined = i == 0 ? audioPaths.get(i) : StringHelper.builderWith(joined, "|").append(audioPaths.get(i)).toString();
            }
            concatArgs.add("concat:" + joined);
            concatArgs.add("-acodec");
            concatArgs.add("copy");
            concatArgs.add(concatPath);
            String[] concatArray = new String[concatArgs.size()];
            for (int i = 0; i < concatArgs.size(); i++) {
                concatArray[i] = concatArgs.get(i);
            }
            try {
                Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 3");
                String inputList = "";
                // Builds the concat protocol input in vector order, which sets the order on the
                // timeline. Example: two clips give concat:/dir/1Trim.aac|/dir/2mute.aac.
                for (int i = 0; i < audioPaths.size(); i++) {
                    inputList = i == 0 ? audioPaths.get(i) : inputList + "|" + audioPaths.get(i);
                }
                // -y lets ffmpeg overwrite the fixed concat file if one is already there.
                int rc = CommandParser.splitArguments(" -y -i concat:" + inputList + " " + FfmpegAudioEditor.concatAudioPath);
                if (rc == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (rc == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                }
            } catch (Error | Exception e) {
            }
            // Apply the original audio volume
            FfmpegAudioEditor volumeEditor = this.audioEditor;
            String sourcePath = FfmpegAudioEditor.concatAudioPath;
            double volumeValue = this.volume;
            String volumePath = FfmpegAudioEditor.volumeOriginAudioPath;
            Objects.requireNonNull(volumeEditor);
            // Runs only when concatenation produced a file. volumeValue 1.0 keeps the level and
            // 0.5 halves the amplitude.
            if (new File(sourcePath).exists()) {
                ArrayList<String> volumeArgs = new ArrayList<>();
                volumeArgs.add("-ffmpeg");
                volumeArgs.add("-i");
                volumeArgs.add(sourcePath);
                volumeArgs.add("-filter:");
                volumeArgs.add("volume=" + volumeValue);
                volumeArgs.add(volumePath);
                String[] volumeArray = new String[volumeArgs.size()];
                for (int i = 0; i < volumeArgs.size(); i++) {
                    volumeArray[i] = volumeArgs.get(i);
                }
                try {
                    Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 4");
                    // Writes the volume-adjusted joined audio to volumeOriginAudioPath; the return
                    // code is only logged.
                    int rc = CommandParser.splitArguments(" -i " + sourcePath + " -filter: \"volume = " + volumeValue + "\" " + volumePath);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                    }
                } catch (Error | Exception e) {
                }
            }
        }
        // Each extra audio clip is cut again from its track (ffmpeg keeps a cut that is already
        // there). Example: trimStart 1000 and trimEnd 4000 give -ss 1000 and -to 4000.
        for (int i = 0; i < this.audioClips.size(); i++) {
            ClipSegment clipSegment = this.audioClips.get(i);
            // Same source choice as for clips. Below Q, or for paths inside the app's package, the
            // original path is passed; otherwise the audio is first copied to a timestamped .mp3
            // in tempAudio.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                FfmpegAudioEditor ffmpegAudioEditor = this.audioEditor;
                String sourcePath = clipSegment.sourcePath;
                String clipOutputPath = clipSegment.filePath;
                long startOffset = clipSegment.trimStart;
                // The last argument works out to trimEnd, for example trimStart 1000 and trimEnd
                // 4000 give start 1000 and end 4000.
                ffmpegAudioEditor.extractAudioSegment(sourcePath, clipOutputPath, startOffset, (clipSegment.trimEnd - clipSegment.trimStart) + startOffset);
            } else if (clipSegment.sourcePath.contains(context.getPackageName())) {
                FfmpegAudioEditor ffmpegAudioEditor2 = this.audioEditor;
                String sourcePath = clipSegment.sourcePath;
                String clipOutputPath = clipSegment.filePath;
                long startOffset = clipSegment.trimStart;
                ffmpegAudioEditor2.extractAudioSegment(sourcePath, clipOutputPath, startOffset, (clipSegment.trimEnd - clipSegment.trimStart) + startOffset);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(context.getExternalFilesDir(null).getAbsolutePath());
                String separator = File.separator;
                StringHelper.appendFour(builder, separator, "VideoEditor", separator, "tempAudio");
                String copyPath = builder.append(separator).append(System.currentTimeMillis()).append(".mp3").toString();
                MediaUtils.copyAudioToFile(context, clipSegment.sourcePath, copyPath);
                FfmpegAudioEditor ffmpegAudioEditor3 = this.audioEditor;
                String clipOutputPath = clipSegment.filePath;
                long startOffset = clipSegment.trimStart;
                ffmpegAudioEditor3.extractAudioSegment(copyPath, clipOutputPath, startOffset, (clipSegment.trimEnd - clipSegment.trimStart) + startOffset);
            }
        }
        // A non-empty extra list forces mixing even if the flag was false before.
        if (this.audioClips.size() > 0) {
            this.hasExtraAudio = true;
        }
        // With extra clips, the volume-adjusted clip audio is mixed with them into
        // mergedRemixAacPath; otherwise the volume-adjusted file is used alone. The result goes
        // into the static finalAudioPath.
        if (this.hasExtraAudio) {
            // mixAudioTracks reads volumeOriginAudioPath even when the volume step did not run in
            // this call.
            this.audioEditor.mixAudioTracks(FfmpegAudioEditor.volumeOriginAudioPath, this.audioClips);
            Log.e("juli ", "list " + this.audioClips.size());
            FfmpegAudioEditor.finalAudioPath = FfmpegAudioEditor.mergedRemixAacPath;
        } else {
            FfmpegAudioEditor.finalAudioPath = FfmpegAudioEditor.volumeOriginAudioPath;
        }
        return success;
    }

    /**
     * Runs a whole export synchronously and blocks the calling thread until the frame pass ends.
     * Every field is set before VideoWriterTask is submitted with this. prepareAudio runs on this
     * thread before the wait, so finalAudioPath is set by merge time. The muxer is stopped before
     * mergeAudioAndVideo reads the temporary file. Only the first clip in vector feeds the
     * extractor and metadata retriever. A failure in the frame pass throws IllegalStateException
     * before release and cleanup.
     */
    public void compose(MediaCodec codec, Surface surface, String outputFile, Vector vector, Size size, String text,
            Bitmap bitmap, GlFilter filter, BaseFilterList firstFilters, BaseFilterList secondFilters,
            BaseFilterList thirdFilters, BaseFilterList fourthFilters, BaseFilterList fifthFilters,
            BaseFilterList sixthFilters, BaseFilterList seventhFilters, GlFilterList filterList, List audioList,
            int bitrate, int frameRate, ScaleType scaleType, CropRect cropRect, int composerMode, boolean firstFlag,
            boolean secondFlag, long startUs, long endUs, int extraInt, String extraText, float firstFloatArg,
            float secondFloatArg, int firstIntArg, int secondIntArg, int thirdIntArg, float volume, float speed) throws IOException {
        this.speed = speed;
        // the frame pass's background mode (VideoWriterTask); its ratio mode is the caller's to set
        this.backMode = extraInt;
        this.text = text;
        this.bitmap = bitmap;
        this.volume = volume;
        this.videoBeans = vector;
        this.audioClips = audioList;
        // The extractor reads the first clip only. From Q a content URI is used, unless the path
        // lies inside the app's package directories.
        MediaExtractor mediaExtractor = this.extractor = new MediaExtractor();
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.Q) {
            mediaExtractor.setDataSource(((VideoBean) vector.get(0)).mediaPath);
        } else if (((VideoBean) vector.get(0)).mediaPath.contains(this.context.getPackageName())) {
            this.extractor.setDataSource(((VideoBean) vector.get(0)).mediaPath);
        } else {
            MediaExtractor sourceExtractor = this.extractor;
            Context ctx = this.context;
            sourceExtractor.setDataSource(ctx, MediaUtils.getVideoMediaUri(ctx, ((VideoBean) vector.get(0)).mediaPath), null);
        }
        this.bitrate = bitrate;
        this.frameRate = frameRate;
        // Removes any existing file at outputFile before the muxer is created on that path.
        File file = new File(outputFile);
        if (file.exists()) {
            file.delete();
        }
        this.muxer = new MediaMuxer(outputFile, 0);
        // Remembered for mergeAudioAndVideo and deleted at the end of compose.
        this.tempVideoPath = outputFile;
        MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
        if (sdkInt < Build.VERSION_CODES.Q) {
            mediaMetadataRetriever.setDataSource(((VideoBean) vector.get(0)).mediaPath);
        } else if (((VideoBean) vector.get(0)).mediaPath.contains(this.context.getPackageName())) {
            mediaMetadataRetriever.setDataSource(((VideoBean) vector.get(0)).mediaPath);
        } else {
            Context ctx = this.context;
            mediaMetadataRetriever.setDataSource(ctx, MediaUtils.getVideoMediaUri(ctx, ((VideoBean) vector.get(0)).mediaPath));
        }
        // A valid range (startUs non-negative and endUs after it) sets the duration directly, e.g.
        // 2000000 to 7000000 gives 5000000. Otherwise the metadata value times 1000 is used, and
        // any failure, including a missing value, gives -1.
        if (startUs >= 0L && endUs > startUs) {
            this.durationUs = endUs - startUs;
        } else {
            try {
                this.durationUs = Long.parseLong(mediaMetadataRetriever.extractMetadata(9)) * 1000L;
                mediaMetadataRetriever.release();
            } catch (Exception e) {
                this.durationUs = -1L;
            }
        }
        MuxerWrapper muxerWrapper = new MuxerWrapper(this.muxer);
        // Picks track 0 when its MIME type starts with video/, otherwise 1. Example: a file whose
        // first track is audio/mp4a-latm gets index 1.
        int videoTrackIndex = !this.extractor.getTrackFormat(0).getString("mime").startsWith("video/") ? 1 : 0;
        this.glFilter = filter;
        this.firstFilterList = firstFilters;
        this.secondFilterList = secondFilters;
        this.thirdFilterList = thirdFilters;
        this.thirdFilterList = thirdFilters;
        this.fourthFilterList = fourthFilters;
        this.fifthFilterList = fifthFilters;
        this.sixthFilterList = sixthFilters;
        this.seventhFilterList = seventhFilters;
        this.glFilterList = filterList;
        this.glFilterList = filterList;
        this.outputSize = size;
        this.glFilterList = filterList;
        this.scaleType = scaleType;
        this.cropRect = cropRect;
        this.firstFlag = firstFlag;
        this.secondFlag = secondFlag;
        this.cropRect = cropRect;
        this.firstFloatArg = firstFloatArg;
        this.secondFloatArg = secondFloatArg;
        this.firstIntArg = firstIntArg;
        this.secondIntArg = secondIntArg;
        this.thirdIntArg = thirdIntArg;
        this.videoTrackComposer = new VideoComposer2(codec, surface, this.extractor, videoTrackIndex, muxerWrapper, vector, composerMode);
        // The editor gets the same vector object, so the concat loop sees the audioPath values
        // written in prepareAudio.
        this.audioEditor = new FfmpegAudioEditor(this.context);
        this.audioEditor.videoBeans = vector;
        // When no usable duration was found, the only action is a non-null check of the progress
        // listener's activity; a null activity throws NullPointerException.
        if (this.durationUs <= 0L) {
            ComposeCallback callback = this.listener;
            if (callback != null) {
                DecoderWorker.ProgressHolder progressHolder = ((DecoderWorker.ComposeListener) callback).worker.progressHolder;
                if (progressHolder != null) {
                    Objects.requireNonNull(((app.editor.callbacks.ExportProgressListener) progressHolder).activity);
                }
            }
        }
        // Latch with a count of 1, handed to the writer task; compose blocks in await below until
        // the count reaches zero.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        this.executor.execute(new VideoWriterTask(this, countDownLatch));
        try {
            Log.d("Mp4ComposerEngine", "run: consume 12= ");
            long currentTimeMillis = System.currentTimeMillis();
            // Audio is prepared here while frames are written on the pool thread. Its exceptions
            // are reported to analytics without stopping the export, and its boolean result is not
            // checked.
            prepareAudio(this.context);
            Log.d("Mp4ComposerEngine", "run: consume 23= " + (System.currentTimeMillis() - currentTimeMillis));
        } catch (Exception e) {
            MobclickAgent.reportError(this.context, e);
        }
        try {
            Log.d("Mp4ComposerEngine", "runPipelines2: isVideoException = " + this.isVideoException);
            countDownLatch.await();
            Log.d("Mp4ComposerEngine", "runPipelines2: isVideoException2 = " + this.isVideoException);
            Log.d("Mp4ComposerEngine", "runPipelines2: finish");
            // Throwing here leaves the method before the release and cleanup below. An
            // InterruptedException is swallowed and execution falls through to release.
            if (this.isVideoException) {
                Log.d("Mp4ComposerEngine", "runPipelines2: canceled = " + this.canceled);
                throw new IllegalStateException(this.videoError);
            }
        } catch (InterruptedException e) {
        }
        Log.d("Mp4ComposerEngine", "compose: finally");
        VideoComposer2 videoComposer2 = this.videoTrackComposer;
        if (videoComposer2 != null) {
            videoComposer2.release();
        }
        MediaExtractor sourceExtractor = this.extractor;
        if (sourceExtractor != null) {
            sourceExtractor.release();
            this.extractor = null;
        }
        MediaMuxer mediaMuxer = this.muxer;
        if (mediaMuxer != null) {
            // stop finishes writing the muxed file before release, so ffmpeg can then read
            // tempVideoPath in mergeAudioAndVideo.
            mediaMuxer.stop();
            this.muxer.release();
            this.muxer = null;
        }
        Log.d("Mp4ComposerEngine", "compose: combine");
        mergeAudioAndVideo();
        // Deletes each clip's audio file; entries with a null audioPath are skipped.
        for (int i = 0; i < this.videoBeans.size(); i++) {
            if (this.videoBeans.get(i).audioPath != null) {
                File audioFile = new File(this.videoBeans.get(i).audioPath);
                if (audioFile.exists()) {
                    audioFile.delete();
                }
            }
        }
        File volumeFile = new File(FfmpegAudioEditor.volumeOriginAudioPath);
        if (volumeFile.exists()) {
            volumeFile.delete();
        }
        File concatFile = new File(FfmpegAudioEditor.concatAudioPath);
        if (concatFile.exists()) {
            concatFile.delete();
        }
        // The temporary video is deleted after merging, so the export exists only at outputPath.
        File tempFile = new File(this.tempVideoPath);
        if (tempFile.exists()) {
            tempFile.delete();
        }
        // Finally deletes the whole tempAudio directory, with its silent files, extracted and
        // trimmed audio, and copied sources.
        String separator = File.separator;
        File tempAudioDir = new File(StringHelper.appendFourToString(new StringBuilder().append(this.context.getExternalFilesDir(null).getAbsolutePath()),
                separator, "VideoEditor", separator, "tempAudio"));
        if (tempAudioDir.exists()) {
            FileUtils.deleteFile(tempAudioDir);
        }
    }

    /**
     * Interface with no methods. The class casts it to DecoderWorker.ComposeListener to reach
     * onComposeDone and the worker.
     */
    public interface ComposeCallback {
    }
}
