// Stand-in for mobile-ffmpeg's FFmpeg (com.arthenica.mobileffmpeg): runs Debian's ffmpeg through Config.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.CommandParser;

/** Runs an ffmpeg command, given as one string or as arguments, and returns its exit code. */
public class FFmpeg {

    public static int execute(String command) {
        return CommandParser.splitArguments(command);
    }

    public static int execute(String[] arguments) {
        return Config.nativeFFmpegExecute(0L, arguments);
    }
}
