// Stand-in for mobile-ffmpeg's Config (com.arthenica.mobileffmpeg): runs Debian's ffmpeg and ffprobe programs in place of the native library.
package com.arthenica.mobileffmpeg;

import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs ffmpeg and ffprobe with the caller's arguments, keeps what they printed and reports
 * ffmpeg's progress to the statistics callback.
 */
public class Config {

    /** The statistics callback; called from the running ffmpeg's progress while it is set. */
    public static volatile StatisticsCallback statisticsCallback;

    private static volatile String lastCommandOutput = "";

    /**
     * Runs ffmpeg with the arguments and returns its exit code: 0 on success, 255 when it was
     * stopped by a signal, another value on failure.
     */
    public static int nativeFFmpegExecute(long executionId, String[] arguments) {
        // Starts the ffmpeg program as a child process. mobile-ffmpeg instead declares
        // nativeFFmpegExecute as a native method that runs ffmpeg inside the app's process. Here
        // executionId only tags the statistics.
        List<String> command = new ArrayList<>(Arrays.asList("ffmpeg", "-nostdin", "-nostats", "-progress", "pipe:1"));
        command.addAll(Arrays.asList(arguments));
        return run(command, executionId, true);
    }

    /** Runs ffprobe with the arguments; what it printed is then read through {@link #getLastCommandOutput()}. */
    public static int nativeFFprobeExecute(String[] arguments) {
        List<String> command = new ArrayList<>();
        command.add("ffprobe");
        command.addAll(Arrays.asList(arguments));
        return run(command, 0L, false);
    }

    /** The output of the last ffmpeg or ffprobe run. */
    public static String getLastCommandOutput() {
        return lastCommandOutput;
    }

    /** Removes the statistics callback. */
    public static void clearStatisticsCallback() {
        statisticsCallback = null;
    }

    private static int run(List<String> command, long executionId, boolean progress) {
        Process process;
        try {
            process = new ProcessBuilder(command).start();
        } catch (IOException e) {
            lastCommandOutput = e.toString();
            return 1;
        }
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        Thread errorReader = new Thread(() -> copy(process.getErrorStream(), errors));
        errorReader.start();
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        try {
            if (progress) {
                readProgress(process.getInputStream(), executionId);
            } else {
                copy(process.getInputStream(), output);
            }
            errorReader.join();
            int rc = process.waitFor();
            lastCommandOutput = output.toString(StandardCharsets.UTF_8.name()) + errors.toString(StandardCharsets.UTF_8.name());
            return rc;
        } catch (InterruptedException | IOException e) {
            // The caller's thread was interrupted (or the pipe broke): the run is cancelled.
            process.destroy();
            if (e instanceof InterruptedException) {
                Thread.currentThread().interrupt();
            }
            lastCommandOutput = errors.toString();
            return 255;
        }
    }

    /** Reads ffmpeg's -progress blocks (key=value lines ending with progress=...). */
    private static void readProgress(InputStream in, long executionId) throws IOException {
        BufferedReader reader = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        Statistics statistics = new Statistics();
        statistics.executionId = executionId;
        for (String line; (line = reader.readLine()) != null; ) {
            int eq = line.indexOf('=');
            if (eq < 0) {
                continue;
            }
            String key = line.substring(0, eq).trim();
            String value = line.substring(eq + 1).trim();
            try {
                switch (key) {
                    case "frame":
                        statistics.videoFrameNumber = Integer.parseInt(value);
                        break;
                    case "fps":
                        statistics.videoFps = Float.parseFloat(value);
                        break;
                    case "stream_0_0_q":
                        statistics.videoQuality = Float.parseFloat(value);
                        break;
                    case "total_size":
                        statistics.size = Long.parseLong(value);
                        break;
                    case "out_time_us":
                        statistics.time = (int) Math.max(0, Long.parseLong(value) / 1000);
                        break;
                    case "bitrate":
                        statistics.bitrate = Double.parseDouble(value.replace("kbits/s", ""));
                        break;
                    case "speed":
                        statistics.speed = Double.parseDouble(value.replace("x", ""));
                        break;
                    case "progress":
                        StatisticsCallback callback = statisticsCallback;
                        if (callback != null) {
                            callback.apply(statistics);
                        }
                        break;
                }
            } catch (NumberFormatException ignored) {
                // "N/A" while ffmpeg has no value yet
            }
        }
    }

    private static void copy(InputStream in, ByteArrayOutputStream out) {
        byte[] buffer = new byte[8192];
        try {
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
        } catch (IOException ignored) {
        }
    }
}
