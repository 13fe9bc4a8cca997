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
import app.editor.callbacks.ExportProgressListener;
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

/** VideoComposer's whole prepareAudio, with the re-cut of the music clips; the build holds a reduced copy. */
class VideoComposer {
    /**
     * For each clip, produces a per-clip audio file: silence for clips with no audio track,
     * otherwise the extracted audio trimmed to the clip range. It then concatenates, applies
     * volume, mixes the extra clips, and sets FfmpegAudioEditor.finalAudioPath. It returns false
     * if any clip threw, and the loop stops at that clip.
     */
    public final boolean prepareAudio(Context context) {
        Vector<VideoBean> beans = this.videoBeans;
        boolean success = true;
        for (int i = 0; i < beans.size(); i++) {
            try {
                VideoBean videoBean = beans.get(i);
                // hasAudio is set even for silent clips. That way the concat step still runs and
                // the timeline keeps the gaps.
                if (!videoBean.hasAudioTrack(context)) {
                    // No audio track: generate a silent track of the clip's length
                    this.hasAudio = true;
                    MobclickAgent.onEvent(context, "emptyaudio");
                    Log.d("ghost", "synAudio: emptyaudio");
                    // Names use currentTimeMillis. Two clips handled within the same millisecond
                    // would collide, and -y is not passed here.
                    String mutePath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + "mute.aac";
                    File file = new File(context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio");
                    if (!file.exists()) {
                        file.mkdirs();
                    }
                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss.SSS");
                    // SimpleDateFormat formats in the default zone, so the raw offset is
                    // subtracted to print a plain duration. Example: 5500 ms prints as
                    // 00:00:05.500 when no daylight offset applies.
                    simpleDateFormat.format(Long.valueOf(videoBean.timelineStart - TimeZone.getDefault().getRawOffset()));
                    // anullsrc from lavfi creates silence lasting exactly the clip duration given
                    // by -t.
                    int rc = CommandParser.splitArguments(" -f lavfi -t " + simpleDateFormat.format(Long.valueOf(videoBean.duration - TimeZone.getDefault().getRawOffset())) + " -i anullsrc " + mutePath);
                    if (rc == 0) {
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", Integer.valueOf(rc)));
                    }
                    videoBean.audioPath = mutePath;
                } else {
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
                    MediaExtractor mediaExtractor = new MediaExtractor();
                    try {
                        // Before API 29, or for files inside the app's own storage, a path works
                        // directly. Other files from API 29 on need a content Uri. An IOException
                        // here leaves the extractor empty, so the loop below finds no tracks.
                        if (Build.VERSION.SDK_INT < 29) {
                            mediaExtractor.setDataSource(videoBean.mediaPath);
                        } else if (videoBean.mediaPath.contains(context.getPackageName())) {
                            mediaExtractor.setDataSource(videoBean.mediaPath);
                        } else {
                            mediaExtractor.setDataSource(context, MediaUtils.getVideoMediaUri(context, videoBean.mediaPath), null);
                        }
                    } catch (IOException e) {
                    }
                    int trackCount = mediaExtractor.getTrackCount();
                    for (int trackIndex = 0; trackIndex < trackCount; trackIndex++) {
                        String mime = mediaExtractor.getTrackFormat(trackIndex).getString("mime");
                        // Finding an audio track sets hasAudio for all later clips too. The field
                        // is never reset within this loop.
                        if (mime != null && mime.startsWith("audio/")) {
                            this.hasAudio = true;
                            break;
                        }
                    }
                    mediaExtractor.release();
                    if (this.hasAudio) {
                        // From API 29 the source is copied into app storage before extraction, so
                        // ffmpeg gets a real file path.
                        if (Build.VERSION.SDK_INT >= 29) {
                            String copyPath = context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + System.currentTimeMillis() + ".mp4";
                            MediaUtils.copyVideoToFile(context, videoBean.mediaPath, copyPath);
                            this.audioEditor.extractAudio(copyPath, aacPath);
                        } else {
                            this.audioEditor.extractAudio(videoBean.mediaPath, aacPath);
                        }
                        // The trim uses the clip's own trim start and end, so the per-clip audio
                        // matches the video segment.
                        this.audioEditor.trimMedia(aacPath, trimPath, videoBean.startTimeInUrl, videoBean.endTimeInUrl);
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
        // This concatenates every clip's audio into concatAudioPath in timeline order.
        if (this.hasAudio) {
            // Concatenate all clip audio tracks
            FfmpegAudioEditor editor = this.audioEditor;
            Objects.requireNonNull(editor);
            ArrayList<String> audioPaths = new ArrayList<>();
            // A path is added before its existence is checked. The first missing file is therefore
            // still in the list, and the list stops after it.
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
                // This builds the ffmpeg concat protocol input, e.g. "a.aac|b.aac|c.aac".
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
                for (int i = 0; i < audioPaths.size(); i++) {
                    inputList = i == 0 ? audioPaths.get(i) : inputList + "|" + audioPaths.get(i);
                }
                // Only this string command is run. The argument array built above is not passed
                // on.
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
            // Volume is applied only if the concat output exists. Otherwise volumeOriginAudioPath
            // is never created, and mergeAudioAndVideo later takes its no-audio path.
            String sourcePath = FfmpegAudioEditor.concatAudioPath;
            double volumeValue = this.volume;
            String volumePath = FfmpegAudioEditor.volumeOriginAudioPath;
            Objects.requireNonNull(volumeEditor);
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
                    // Example: volume 1.0 becomes "volume = 1.0", and 0.5 halves the amplitude.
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
        // Each extra audio clip is cut from startOffset over the clip's length. Example: clipStart
        // 1000, clipEnd 4000 and startOffset 500 cut 500 to 3500.
        for (int i = 0; i < this.audioClips.size(); i++) {
            ClipSegment clipSegment = this.audioClips.get(i);
            if (Build.VERSION.SDK_INT < 29) {
                FfmpegAudioEditor ffmpegAudioEditor = this.audioEditor;
                String sourcePath = clipSegment.sourcePath;
                String clipOutputPath = clipSegment.outputPath;
                int startOffset = clipSegment.startOffset;
                ffmpegAudioEditor.extractAudioSegment(sourcePath, clipOutputPath, startOffset, (long) (clipSegment.clipEnd - clipSegment.clipStart) + startOffset);
            } else if (clipSegment.sourcePath.contains(context.getPackageName())) {
                FfmpegAudioEditor ffmpegAudioEditor2 = this.audioEditor;
                String sourcePath = clipSegment.sourcePath;
                String clipOutputPath = clipSegment.outputPath;
                int startOffset = clipSegment.startOffset;
                ffmpegAudioEditor2.extractAudioSegment(sourcePath, clipOutputPath, startOffset, (long) (clipSegment.clipEnd - clipSegment.clipStart) + startOffset);
            } else {
                StringBuilder builder = new StringBuilder();
                builder.append(context.getExternalFilesDir(null).getAbsolutePath());
                String separator = File.separator;
                StringHelper.appendFour(builder, separator, "VideoEditor", separator, "tempAudio");
                String copyPath = builder.append(separator).append(System.currentTimeMillis()).append(".mp3").toString();
                MediaUtils.copyAudioToFile(context, clipSegment.sourcePath, copyPath);
                FfmpegAudioEditor ffmpegAudioEditor3 = this.audioEditor;
                String clipOutputPath = clipSegment.outputPath;
                int startOffset = clipSegment.startOffset;
                ffmpegAudioEditor3.extractAudioSegment(copyPath, clipOutputPath, startOffset, (long) (clipSegment.clipEnd - clipSegment.clipStart) + startOffset);
            }
        }
        // Any extra clip forces the remix path. hasExtraAudio is never cleared, so it stays true
        // on later calls once it has been set.
        if (this.audioClips.size() > 0) {
            this.hasExtraAudio = true;
        }
        if (this.hasExtraAudio) {
            // This mixes the volume-adjusted original with the extra clips. finalAudioPath then
            // points to the remix output, which is what mergeAudioAndVideo reads.
            this.audioEditor.mixAudioTracks(FfmpegAudioEditor.volumeOriginAudioPath, this.audioClips);
            Log.e("juli ", "list " + this.audioClips.size());
            FfmpegAudioEditor.finalAudioPath = FfmpegAudioEditor.mergedRemixAacPath;
        } else {
            FfmpegAudioEditor.finalAudioPath = FfmpegAudioEditor.volumeOriginAudioPath;
        }
        return success;
    }

}
