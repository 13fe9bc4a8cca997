/*
 * StringBuilder helpers for putting together an ffmpeg command and an output path: callers build
 * the command text, then executeCommand appends the output path last and gives the whole string to
 * the ffmpeg library. The other helpers add a public folder, a time stamp and a suffix to a path.
 */
package shared.text;

import android.os.Environment;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds the download screen's ffmpeg commands and output paths, and runs a command.
 */
public class BuilderHelper {

    public static StringBuilder newBuilder(String value) {
        return new StringBuilder(value);
    }

    /** Appends the output path to the command's arguments, runs it with ffmpeg and returns its code (0 is success). */
    public static int executeCommand(StringBuilder command, String outputPath) {
        // The path is appended with no separator, so the command must already end in a space; the
        // builder changes in place.
        return FFmpeg.execute(command.append(outputPath).toString());
    }

    /** Appends the current time in the given pattern and the suffix; returns the whole text. */
    public static String appendDateAndSuffix(SimpleDateFormat dateFormat, StringBuilder builder, String suffix) {
        return builder.append(dateFormat.format(new Date())).append(suffix).toString();
    }

    /** Appends the path of the shared public folder of the given type (DCIM, ...). */
    public static void appendDirectory(String type, StringBuilder builder) {
        builder.append(Environment.getExternalStoragePublicDirectory(type).getAbsolutePath());
    }

    public static String appendAndBuild(StringBuilder builder, String s1, String s2, String s3, String s4) {
        return builder.append(s1).append(s2).append(s3).append(s4).toString();
    }
}
