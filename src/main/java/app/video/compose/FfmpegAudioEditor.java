/*
 * Builds FFmpeg argument strings and hands each to CommandParser.splitArguments, whose return code
 * is logged as success (0), cancellation (255) or failure, in order to pull the audio stream out
 * of a media file, cut a time range from it, or mix up to eight extra tracks over it. Every method
 * returns void, returns at once if its input file is absent, and catches and discards any Error or
 * Exception raised while its commands run, so callers learn the outcome only by inspecting the
 * output file. The extract and trim methods first copy an input whose file name contains a space
 * to a fixed temp path. Mixing runs in three stages: a volume pass per track, a delay pass on each
 * result, then one amix over the main input and the delayed files, with each stage reading the
 * files the previous stage wrote.
 */
package app.video.compose;

import android.content.Context;
import android.util.Log;

import app.camera.listeners.Analytics;
import app.ffmpeg.CommandParser;
import app.util.FileUtils;
import app.video.model.AudioTrackItem;
import app.video.model.ClipSegment;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.TimeZone;
import java.util.Vector;
import com.camera.function.main.p009ui.CameraApplication;

/**
 * Edit audio with FFmpeg:
 * 1. Extract the audio track from a media file
 * 2. Cut the audio
 * 3. Change the volume, delay and mix several audio tracks with the original audio
 */
public class FfmpegAudioEditor {

    /**
     * getExternalFilesDir(null) names the app's own directory on shared storage and may return
     * null when that storage is unavailable; getAbsolutePath would then throw while the class
     * initializes. Each path below appends the same VideoEditor and tempAudio folders and then a
     * fixed file name.
     */
    public static final String mergedOriginAudioPath = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "mergedOriginAudio.aac";
    /**
     * mixAudioTracks passes this path to Analytics.buildAudioMixArgs as its output, while the amix
     * stage itself writes mergedRemixAacPath, so the mp3 and aac results sit side by side under
     * different names.
     */
    public static final String mergedRemixMp3Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "mergedOriginRemixAudio.mp3";
    /**
     * Every path below is built once, when the class is first loaded, so CameraApplication.context
     * must already be set by then or class initialization fails. All files share the fixed
     * tempAudio folder, so two edits running at the same time would overwrite each other's files.
     */
    public static final String mergedRemixAacPath = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "mergedOriginRemixAudio.aac"; // Output of the mixed audio
    public static final String volumeOriginAudioPath = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "volumeOriginAudio.aac";
    /** The clips' audio joined in timeline order, before the volume pass. */
    public static final String concatAudioPath = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "concatAudio.aac";
    /** The audio the export merges with the video: the remix or the volume-adjusted original. */
    public static String finalAudioPath = "";
    /** The export's clips, whose audioPath files the concat joins. */
    public Vector<app.model.VideoBean> videoBeans;

    /**
     * extractAudioSegment and trimMedia copy an input whose file name contains a space to this
     * path, whatever the input's real format. The name is fixed, so each such call overwrites the
     * copy left by the previous one.
     */
    public static final String tempMp3Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp.mp3";
    /**
     * extractAudio's copy target for input names containing a space; like tempMp3Path it is
     * overwritten by every such call.
     */
    public static final String tempMp4Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp.mp4";
    /**
     * Slot N of this series receives entry N-1 of the mixAudioTracks list after the volume pass,
     * and there are eight slots, so at most eight tracks are mixed. For a three-track list only
     * slots 1 to 3 are written, and slots 4 to 8 keep whatever an earlier run left there.
     */
    public static final String tempAudio1Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_1.mp3";
    public static final String tempAudio2Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_2.mp3";
    public static final String tempAudio3Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_3.mp3";
    public static final String tempAudio4Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_4.mp3";
    public static final String tempAudio5Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_5.mp3";
    public static final String tempAudio6Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_6.mp3";
    public static final String tempAudio7Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_7.mp3";
    public static final String tempAudio8Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_audio_8.mp3";

    /**
     * Slot N of this series holds the volume-pass file N after adelay; these files, not the
     * tempAudio ones, are what the final amix reads, in slot order after the main input.
     */
    public static final String tempDelayAudio1Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_1.mp3";
    public static final String tempDelayAudio2Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_2.mp3";
    public static final String tempDelayAudio3Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_3.mp3";
    public static final String tempDelayAudio4Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_4.mp3";
    public static final String tempDelayAudio5Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_5.mp3";
    public static final String tempDelayAudio6Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_6.mp3";
    public static final String tempDelayAudio7Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_7.mp3";
    public static final String tempDelayAudio8Path = CameraApplication.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + "tempAudio" + File.separator + "temp_delay_audio_8.mp3";

    public static String currentCommand = "";

    public Vector<AudioTrackItem> audioTracks;

    /**
     * Construction does no work and keeps nothing from the Context; every path the methods use is
     * one of the static fields fixed when the class loads.
     */
    public FfmpegAudioEditor(Context context) {
    }

    /**
     * Extract audio from video
     */
    public void extractAudio(String inputMediaPath, String outputMediaPath) {
        // An absent input ends the call with no file written and nothing logged; a path that
        // exists but is not playable media still reaches the command and shows up only as a
        // non-zero code in the log.
        File file = new File(inputMediaPath);
        if (!file.exists()) {
            return;
        }

        List<String> baseCommand = new ArrayList<>();
        baseCommand.add("-ffmpeg");
        baseCommand.add("-i");
        baseCommand.add(inputMediaPath);
        baseCommand.add("-acodec");
        baseCommand.add("copy");
        baseCommand.add("-vn"); // -vn to process audio
        baseCommand.add(outputMediaPath);

        String[] commandArray = new String[baseCommand.size()];
        for (int i = 0; i < baseCommand.size(); i++) {
            commandArray[i] = baseCommand.get(i);
        }


        try {
            Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 1");

            // There is a space symbol when exporting audio. You need to copy it out first.
            if (FileUtils.getFileName(inputMediaPath).contains(" ")) {
                // Only the file name is tested, so a space in a directory part of the path does
                // not trigger the copy. The copy goes to tempMp4Path whatever the input's
                // extension, and the original file is left as it was.
                FileUtils.copyFile(inputMediaPath, tempMp4Path);
                // -vn drops any video stream and -c:a copy writes the audio packets unchanged,
                // without decoding, so outputMediaPath's extension must name a container that
                // accepts the source codec, for example AAC audio from an MP4 written to .aac or
                // .m4a.
                String command = " -i " + tempMp4Path + " -vn -c:a copy " + outputMediaPath;
                // The returned code only selects one of the three log lines below; the method
                // returns nothing either way, so a caller that needs the result has to check for
                // the output file.
                int runResult = CommandParser.splitArguments(command);

                if (runResult == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (runResult == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
                }
            } else {
                // Same arguments as the copied branch but on the original path; if the command
                // ever changes, both strings have to change together or inputs with and without
                // spaces will be processed differently.
                String command = " -i " + inputMediaPath + " -vn -c:a copy " + outputMediaPath;
                int runResult = CommandParser.splitArguments(command);

                if (runResult == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (runResult == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
                }
            }

        } catch (Error | Exception e) {
        }
    }

    /**
     * Extract audio from video
     *
     * @param startTime       Milliseconds
     * @param endTime         Milliseconds
     */
    public void extractAudioSegment(String inputMediaPath, String outputMediaPath, long startTime, long endTime) {
        // An absent input returns before any time formatting or command building takes place.
        File file = new File(inputMediaPath);
        if (!file.exists()) {
            return;
        }

        // A new formatter is made on each call, and it formats in the device's default time zone,
        // which the next two lines compensate for.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        // The formatter reads the long as epoch milliseconds and adds the zone's offset, so
        // subtracting getRawOffset cancels it and the count prints as a clock time: 83500 becomes
        // 00:01:23.500 while the zone is on standard time. HH runs only from 0 to 23, so 25 hours
        // (90000000 ms) prints as 01:00:00.000.
        String startTimeStr = formatter.format(startTime - TimeZone.getDefault().getRawOffset());
        // endTime goes through the same conversion and is never compared with startTime, so ffmpeg
        // receives whatever order the caller passes in.
        String endTimeStr = formatter.format(endTime - TimeZone.getDefault().getRawOffset());

        List<String> baseCommand = new ArrayList<>();
        baseCommand.add("-ffmpeg");
        baseCommand.add("-i");
        baseCommand.add(inputMediaPath);
        baseCommand.add("-vn");  // -vn to process audio
        baseCommand.add("-acodec");
        baseCommand.add("copy");
        baseCommand.add("-ss");
        baseCommand.add(startTimeStr);
        // ffmpeg reads the value after -to as an end position, not as a length measured from -ss.
        baseCommand.add("-to");
        baseCommand.add(endTimeStr);
        baseCommand.add(outputMediaPath);

        String[] commandArray = new String[baseCommand.size()];
        for (int i = 0; i < baseCommand.size(); i++) {
            commandArray[i] = baseCommand.get(i);
        }


        try {
            Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 5");

            // There is a space symbol when exporting audio. You need to copy it out first.
            if (FileUtils.getFileName(inputMediaPath).contains(" ")) {
                // The copy always lands at tempMp3Path whatever the source type, and ffmpeg then
                // reads that copy rather than the original file.
                FileUtils.copyFile(inputMediaPath, tempMp3Path);
                // -ss and -to come after -i, so they apply to the output: ffmpeg decodes from the
                // start and discards audio before startTimeStr.
                String command = " -i " + tempMp3Path + " -ss " + startTimeStr + " -to " + endTimeStr + " " + outputMediaPath;
                // No codec option appears in this string, so ffmpeg picks the encoder from
                // outputMediaPath's extension and re-encodes, which lets the cut fall between
                // packets. Trace: startTime 2000 and endTime 7000 give -ss 00:00:02.000 -to
                // 00:00:07.000 and five seconds of audio.
                int runResult = CommandParser.splitArguments(command);

                if (runResult == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (runResult == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
                }
            } else {
                // Same arguments on the original path; the two command strings must be kept alike
                // so that renamed and original inputs are cut the same way.
                String command = " -i " + inputMediaPath + " -ss " + startTimeStr + " -to " + endTimeStr + " " + outputMediaPath;
                int runResult = CommandParser.splitArguments(command);

                if (runResult == 0) {
                    Log.i("ghost", "Command execution completed successfully.");
                } else if (runResult == 255) {
                    Log.i("ghost", "Command execution cancelled by user.");
                } else {
                    Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
                }
            }

        } catch (Error | Exception e) {
        }
    }


    /**
     * Mix multiple audios together
     */
    public void mixAudioTracks(String inputMediaPath, List<ClipSegment> audios) {
        // Only the main input is checked; the track paths inside audios are used as given, and one
        // that does not exist shows up only as a failed volume step.
        File inputFile = new File(inputMediaPath);
        if (!inputFile.exists()) {
            return;
        }
        // The export name of the merge here is fixed.
        Analytics.buildAudioMixArgs(inputMediaPath, audios, mergedRemixMp3Path);

        // command stays empty unless audios holds one to eight entries, and the final run below
        // happens only when a branch has filled it.
        String command = "";


        try {
            Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 6");

            // Each step assigns runResult, so only the code of the last command run reaches the
            // log at the end; a failed volume or delay step is not reported on its own.
            int runResult = 0;
            // The numbered locals hold one command and one output path per track slot, and slot N
            // always pairs with audios.get(N-1), tempAudioNPath and tempDelayAudioNPath.
            String volumeCommand1 = "";
            String volumePath1 = "";
            String volumeCommand2 = "";
            String volumePath2 = "";
            String volumeCommand3 = "";
            String volumePath3 = "";
            String volumeCommand4 = "";
            String volumePath4 = "";
            String volumeCommand5 = "";
            String volumePath5 = "";
            String volumeCommand6 = "";
            String volumePath6 = "";
            String volumeCommand7 = "";
            String volumePath7 = "";
            String volumeCommand8 = "";
            String volumePath8 = "";

            // Delay commands are filled in per branch after the volume commands, since each one
            // reads the volume file of its own slot.
            String delayCommand1 = "";
            String delayCommand2 = "";
            String delayCommand3 = "";
            String delayCommand4 = "";
            String delayCommand5 = "";
            String delayCommand6 = "";
            String delayCommand7 = "";
            String delayCommand8 = "";

            // Dispatch on list size: each branch repeats the same three stages for its count, so
            // the final amix always takes one more input than the list has entries.
            if (audios.size() == 1) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                volumePath1 = tempAudio1Path;
                // This run must finish before the delay step, which takes tempAudio1Path as its
                // input.
                runResult = CommandParser.splitArguments(volumeCommand1);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                // adelay takes one delay per channel in milliseconds, separated by '|'. Giving the
                // same value twice shifts both channels of a stereo track together, so a
                // getDelay() of 1500 yields adelay=1500|1500 and the track enters 1.5 s into the
                // mix.
                runResult = CommandParser.splitArguments(delayCommand1);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -filter_complex amix=inputs=2:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 2) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                // volumePathN only ever equals tempAudioNPath; it is the name the delay command
                // for the same slot reads.
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                // Both volume passes run one after the other and before any delay pass, because
                // each delay reads the volume output of its own slot.
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                // Worked case for two tracks: delays of 0 and 3000 give adelay=0|0, which leaves
                // the track unchanged, and adelay=3000|3000, and the mix then reads the main input
                // plus both delayed files with inputs=3.
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -filter_complex amix=inputs=3:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 3) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                // With three tracks, six preparation commands run before the mix, each a separate
                // CommandParser call over a whole track, so processing time grows with both the
                // number of tracks and their length.
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                // The amix for this branch is told inputs=4, the main input plus three delayed
                // tracks; keep that count equal to the number of -i options so that every file is
                // mixed.
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -filter_complex amix=inputs=4:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 4) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                volumeCommand4 = " -y -i " + audios.get(3).getPath() + " -af 'volume=" + audios.get(3).getVolume() + "' " + tempAudio4Path;
                volumePath4 = tempAudio4Path;
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);
                runResult = CommandParser.splitArguments(volumeCommand4);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                delayCommand4 = " -y -i " + volumePath4 + " -filter_complex adelay=" + audios.get(3).getDelay() + "|" + audios.get(3).getDelay() + " " + tempDelayAudio4Path;
                // From four tracks on, each call writes nine fixed files, four volume files, four
                // delayed files and the remix, and later calls overwrite all of them.
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);
                runResult = CommandParser.splitArguments(delayCommand4);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -i " + tempDelayAudio4Path + " -filter_complex amix=inputs=5:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 5) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                volumeCommand4 = " -y -i " + audios.get(3).getPath() + " -af 'volume=" + audios.get(3).getVolume() + "' " + tempAudio4Path;
                volumePath4 = tempAudio4Path;
                volumeCommand5 = " -y -i " + audios.get(4).getPath() + " -af 'volume=" + audios.get(4).getVolume() + "' " + tempAudio5Path;
                volumePath5 = tempAudio5Path;
                // Trace for five tracks: entries 0 to 4 map to temp_audio_1 to temp_audio_5, then
                // to temp_delay_audio_1 to temp_delay_audio_5, and the mix uses inputs=6.
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);
                runResult = CommandParser.splitArguments(volumeCommand4);
                runResult = CommandParser.splitArguments(volumeCommand5);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                delayCommand4 = " -y -i " + volumePath4 + " -filter_complex adelay=" + audios.get(3).getDelay() + "|" + audios.get(3).getDelay() + " " + tempDelayAudio4Path;
                delayCommand5 = " -y -i " + volumePath5 + " -filter_complex adelay=" + audios.get(4).getDelay() + "|" + audios.get(4).getDelay() + " " + tempDelayAudio5Path;
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);
                runResult = CommandParser.splitArguments(delayCommand4);
                runResult = CommandParser.splitArguments(delayCommand5);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -i " + tempDelayAudio4Path + " -i " + tempDelayAudio5Path + " -filter_complex amix=inputs=6:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 6) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                volumeCommand4 = " -y -i " + audios.get(3).getPath() + " -af 'volume=" + audios.get(3).getVolume() + "' " + tempAudio4Path;
                volumePath4 = tempAudio4Path;
                volumeCommand5 = " -y -i " + audios.get(4).getPath() + " -af 'volume=" + audios.get(4).getVolume() + "' " + tempAudio5Path;
                volumePath5 = tempAudio5Path;
                volumeCommand6 = " -y -i " + audios.get(5).getPath() + " -af 'volume=" + audios.get(5).getVolume() + "' " + tempAudio6Path;
                volumePath6 = tempAudio6Path;
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);
                runResult = CommandParser.splitArguments(volumeCommand4);
                runResult = CommandParser.splitArguments(volumeCommand5);
                runResult = CommandParser.splitArguments(volumeCommand6);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                delayCommand4 = " -y -i " + volumePath4 + " -filter_complex adelay=" + audios.get(3).getDelay() + "|" + audios.get(3).getDelay() + " " + tempDelayAudio4Path;
                delayCommand5 = " -y -i " + volumePath5 + " -filter_complex adelay=" + audios.get(4).getDelay() + "|" + audios.get(4).getDelay() + " " + tempDelayAudio5Path;
                delayCommand6 = " -y -i " + volumePath6 + " -filter_complex adelay=" + audios.get(5).getDelay() + "|" + audios.get(5).getDelay() + " " + tempDelayAudio6Path;
                // The delayed files keep the mp3 extension, so both the volume pass and the delay
                // pass decode each track and encode it again to mp3 before the aac mix reads it.
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);
                runResult = CommandParser.splitArguments(delayCommand4);
                runResult = CommandParser.splitArguments(delayCommand5);
                runResult = CommandParser.splitArguments(delayCommand6);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -i " + tempDelayAudio4Path + " -i " + tempDelayAudio5Path + " -i " + tempDelayAudio6Path + " -filter_complex amix=inputs=7:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 7) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                // Slot N's volume always comes from audios.get(N-1).getVolume(), so the list order
                // decides which slot a track occupies; the mix sums its inputs, so reordering the
                // list changes only which files are used.
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                volumeCommand4 = " -y -i " + audios.get(3).getPath() + " -af 'volume=" + audios.get(3).getVolume() + "' " + tempAudio4Path;
                volumePath4 = tempAudio4Path;
                volumeCommand5 = " -y -i " + audios.get(4).getPath() + " -af 'volume=" + audios.get(4).getVolume() + "' " + tempAudio5Path;
                volumePath5 = tempAudio5Path;
                volumeCommand6 = " -y -i " + audios.get(5).getPath() + " -af 'volume=" + audios.get(5).getVolume() + "' " + tempAudio6Path;
                volumePath6 = tempAudio6Path;
                volumeCommand7 = " -y -i " + audios.get(6).getPath() + " -af 'volume=" + audios.get(6).getVolume() + "' " + tempAudio7Path;
                volumePath7 = tempAudio7Path;
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);
                runResult = CommandParser.splitArguments(volumeCommand4);
                runResult = CommandParser.splitArguments(volumeCommand5);
                runResult = CommandParser.splitArguments(volumeCommand6);
                runResult = CommandParser.splitArguments(volumeCommand7);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                delayCommand4 = " -y -i " + volumePath4 + " -filter_complex adelay=" + audios.get(3).getDelay() + "|" + audios.get(3).getDelay() + " " + tempDelayAudio4Path;
                delayCommand5 = " -y -i " + volumePath5 + " -filter_complex adelay=" + audios.get(4).getDelay() + "|" + audios.get(4).getDelay() + " " + tempDelayAudio5Path;
                delayCommand6 = " -y -i " + volumePath6 + " -filter_complex adelay=" + audios.get(5).getDelay() + "|" + audios.get(5).getDelay() + " " + tempDelayAudio6Path;
                delayCommand7 = " -y -i " + volumePath7 + " -filter_complex adelay=" + audios.get(6).getDelay() + "|" + audios.get(6).getDelay() + " " + tempDelayAudio7Path;
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);
                runResult = CommandParser.splitArguments(delayCommand4);
                runResult = CommandParser.splitArguments(delayCommand5);
                runResult = CommandParser.splitArguments(delayCommand6);
                runResult = CommandParser.splitArguments(delayCommand7);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -i " + tempDelayAudio4Path + " -i " + tempDelayAudio5Path + " -i " + tempDelayAudio6Path + " -i " + tempDelayAudio7Path + " -filter_complex amix=inputs=8:duration=first:dropout_transition=2 " + mergedRemixAacPath;

            } else if (audios.size() == 8) {
                // 1. Sound effects first, mainly to change the volume
                volumeCommand1 = " -y -i " + audios.get(0).getPath() + " -af 'volume=" + audios.get(0).getVolume() + "' " + tempAudio1Path;
                // Eight is the largest size handled: there are eight tempAudio and eight
                // tempDelayAudio fields, one per slot, so a ninth track would need new fields and
                // a new branch.
                volumePath1 = tempAudio1Path;
                volumeCommand2 = " -y -i " + audios.get(1).getPath() + " -af 'volume=" + audios.get(1).getVolume() + "' " + tempAudio2Path;
                volumePath2 = tempAudio2Path;
                volumeCommand3 = " -y -i " + audios.get(2).getPath() + " -af 'volume=" + audios.get(2).getVolume() + "' " + tempAudio3Path;
                volumePath3 = tempAudio3Path;
                volumeCommand4 = " -y -i " + audios.get(3).getPath() + " -af 'volume=" + audios.get(3).getVolume() + "' " + tempAudio4Path;
                volumePath4 = tempAudio4Path;
                volumeCommand5 = " -y -i " + audios.get(4).getPath() + " -af 'volume=" + audios.get(4).getVolume() + "' " + tempAudio5Path;
                volumePath5 = tempAudio5Path;
                volumeCommand6 = " -y -i " + audios.get(5).getPath() + " -af 'volume=" + audios.get(5).getVolume() + "' " + tempAudio6Path;
                volumePath6 = tempAudio6Path;
                volumeCommand7 = " -y -i " + audios.get(6).getPath() + " -af 'volume=" + audios.get(6).getVolume() + "' " + tempAudio7Path;
                volumePath7 = tempAudio7Path;
                volumeCommand8 = " -y -i " + audios.get(7).getPath() + " -af 'volume=" + audios.get(7).getVolume() + "' " + tempAudio8Path;
                volumePath8 = tempAudio8Path;
                runResult = CommandParser.splitArguments(volumeCommand1);
                runResult = CommandParser.splitArguments(volumeCommand2);
                runResult = CommandParser.splitArguments(volumeCommand3);
                runResult = CommandParser.splitArguments(volumeCommand4);
                runResult = CommandParser.splitArguments(volumeCommand5);
                runResult = CommandParser.splitArguments(volumeCommand6);
                runResult = CommandParser.splitArguments(volumeCommand7);
                runResult = CommandParser.splitArguments(volumeCommand8);

                // 2.1 Delay first
                delayCommand1 = " -y -i " + volumePath1 + " -filter_complex adelay=" + audios.get(0).getDelay() + "|" + audios.get(0).getDelay() + " " + tempDelayAudio1Path;
                delayCommand2 = " -y -i " + volumePath2 + " -filter_complex adelay=" + audios.get(1).getDelay() + "|" + audios.get(1).getDelay() + " " + tempDelayAudio2Path;
                delayCommand3 = " -y -i " + volumePath3 + " -filter_complex adelay=" + audios.get(2).getDelay() + "|" + audios.get(2).getDelay() + " " + tempDelayAudio3Path;
                delayCommand4 = " -y -i " + volumePath4 + " -filter_complex adelay=" + audios.get(3).getDelay() + "|" + audios.get(3).getDelay() + " " + tempDelayAudio4Path;
                delayCommand5 = " -y -i " + volumePath5 + " -filter_complex adelay=" + audios.get(4).getDelay() + "|" + audios.get(4).getDelay() + " " + tempDelayAudio5Path;
                delayCommand6 = " -y -i " + volumePath6 + " -filter_complex adelay=" + audios.get(5).getDelay() + "|" + audios.get(5).getDelay() + " " + tempDelayAudio6Path;
                delayCommand7 = " -y -i " + volumePath7 + " -filter_complex adelay=" + audios.get(6).getDelay() + "|" + audios.get(6).getDelay() + " " + tempDelayAudio7Path;
                delayCommand8 = " -y -i " + volumePath8 + " -filter_complex adelay=" + audios.get(7).getDelay() + "|" + audios.get(7).getDelay() + " " + tempDelayAudio8Path;
                // The delay passes run in slot order, but each one writes only its own
                // tempDelayAudioN file, so their order does not change the result.
                runResult = CommandParser.splitArguments(delayCommand1);
                runResult = CommandParser.splitArguments(delayCommand2);
                runResult = CommandParser.splitArguments(delayCommand3);
                runResult = CommandParser.splitArguments(delayCommand4);
                runResult = CommandParser.splitArguments(delayCommand5);
                runResult = CommandParser.splitArguments(delayCommand6);
                runResult = CommandParser.splitArguments(delayCommand7);
                runResult = CommandParser.splitArguments(delayCommand8);

                // 2.2 Delay mixing generates aac
                command = " -y -i " + inputMediaPath + " -i " + tempDelayAudio1Path + " -i " + tempDelayAudio2Path + " -i " + tempDelayAudio3Path + " -i " + tempDelayAudio4Path + " -i " + tempDelayAudio5Path + " -i " + tempDelayAudio6Path + " -i " + tempDelayAudio7Path + " -i " + tempDelayAudio8Path + " -filter_complex amix=inputs=9:duration=first:dropout_transition=2 " + mergedRemixAacPath;
            }
            // Other list sizes run nothing and count as success
            if (!command.isEmpty()) {
                // Runs the amix built by the branch. The main input comes first and duration=first
                // cuts the mix to its length, so a delayed track that runs past the end is cut
                // off; dropout_transition=2 ramps the volume of the remaining inputs over 2
                // seconds when one of them ends. The result goes to mergedRemixAacPath with -y.
                runResult = CommandParser.splitArguments(command);
            }

            // For one to eight tracks this reports the amix run alone, because it is the last
            // command and overwrites every earlier code.
            if (runResult == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (runResult == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
            }
        } catch (Error | Exception e) {
        }
    }

    /**
     * Cut a segment of the media
     *
     * @param startTime   Milliseconds
     * @param endTime     Milliseconds
     */
    public void trimMedia(String inputMedia, String outputMedia, long startTime, long endTime) {
        File file = new File(inputMedia);
        if (!file.exists()) {
            return;
        }

        // Times are formatted as in extractAudioSegment, so 2000 ms prints as 00:00:02.000 while
        // the zone is on standard time.
        final SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSS");
        String startTimeStr = formatter.format(startTime - TimeZone.getDefault().getRawOffset());
        String endTimeStr = formatter.format(endTime - TimeZone.getDefault().getRawOffset());

        List<String> baseCommand = new ArrayList<>();
        baseCommand.add("-ffmpeg");
        baseCommand.add("-i");
        baseCommand.add(inputMedia);
        baseCommand.add("-vn");  // -vn to process audio
        baseCommand.add("-acodec");
        baseCommand.add("copy");
        baseCommand.add("-ss");
        baseCommand.add(startTimeStr);
        baseCommand.add("-t");
        baseCommand.add(endTimeStr);
        baseCommand.add(outputMedia);

        String[] commandArray = new String[baseCommand.size()];
        for (int i = 0; i < baseCommand.size(); i++) {
            commandArray[i] = baseCommand.get(i);
        }

        try {
            Log.d("ghost", "\u6267\u884c\u987a\u5e8f: 2");
            // Like the extract methods, an input name containing a space is copied out first.
            String trimInput = inputMedia;
            // Unlike the extract methods, a single command line serves both cases: trimInput is
            // either the original path or the tempMp3Path copy.
            if (FileUtils.getFileName(inputMedia).contains(" ")) {
                FileUtils.copyFile(inputMedia, tempMp3Path);
                trimInput = tempMp3Path;
            }
            // -t is a duration measured from -ss, so endTime acts as a length here: startTime 2000
            // and endTime 5000 give -ss 00:00:02.000 -t 00:00:05.000 and keep 2 s to 7 s of the
            // input. With no codec option and no -vn in the string, ffmpeg chooses the streams and
            // encoders from outputMedia's extension.
            String command = " -i " + trimInput + " -ss " + startTimeStr + " -t " + endTimeStr + " " + outputMedia;
            // The code only selects the log line; callers get no return value and must check
            // outputMedia themselves to know whether the cut was written.
            int runResult = CommandParser.splitArguments(command);

            if (runResult == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (runResult == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", runResult));
            }
        } catch (Error | Exception e) {
        }
    }

}
