// Stand-in for the slideshow's MediaCodec recorder (the device's renderer): hands the photos, their times, the filter and the song on to ffmpeg.
package app.slideshow.render;

import android.os.Handler;
import android.os.Looper;

import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.List;

import app.slideshow.Slideshow;

/**
 * Records a slideshow into an MP4 file on its own thread and tells the listener on the main
 * thread. Each photo stays for the time of the segments that show it (no motion is drawn); the
 * filter becomes the matching ffmpeg filter, and the song, if any, runs under it for the length
 * of the movie.
 */
public class SlideshowRecorder {

    /** Told the outcome of a recording. */
    public interface OnRecordListener {
        void onRecordFinish(boolean success, File output);
    }

    private volatile boolean recording;

    public boolean isRecording() {
        return recording;
    }

    public void record(final Slideshow<?> slideshow, final String filterName, final String musicPath,
                       final File output, final OnRecordListener listener) {
        recording = true;
        final Handler main = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean success;
                try {
                    success = encode(slideshow, filterName, musicPath, output) == 0 && output.isFile();
                } catch (IOException e) {
                    success = false;
                }
                final boolean result = success;
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        recording = false;
                        listener.onRecordFinish(result, output);
                    }
                });
            }
        }).start();
    }

    private static int encode(Slideshow<?> slideshow, String filterName, String musicPath, File output) throws IOException {
        output.getParentFile().mkdirs();
        File list = new File(output.getPath() + ".txt");
        List<Integer> images = slideshow.getSegmentImages();
        String last = null;
        try (Writer writer = new FileWriter(list)) {
            for (int i = 0; i < images.size(); i++) {
                if (images.get(i) < 0) {
                    continue;
                }
                last = slideshow.source.get(images.get(i));
                int duration = ((Slideshow.Segment) slideshow.segments.get(i)).getDuration();
                writer.write("file '" + last.replace("'", "'\\''") + "'\nduration " + duration / 1000.0 + "\n");
            }
            if (last != null) {
                // the concat demuxer takes the last entry's duration only when the file follows again
                writer.write("file '" + last.replace("'", "'\\''") + "'\n");
            }
        }
        if (last == null) {
            list.delete();
            return 1;
        }
        String video = "scale=640:360:force_original_aspect_ratio=decrease,pad=640:360:(ow-iw)/2:(oh-ih)/2,setsar=1,format=yuv420p";
        if ("Gray".equals(filterName)) {
            video += ",hue=s=0";
        } else if ("Sepia".equals(filterName)) {
            video += ",colorchannelmixer=.393:.769:.189:0:.349:.686:.168:0:.272:.534:.131";
        } else if ("Invert".equals(filterName)) {
            video += ",negate";
        }
        String seconds = String.valueOf(slideshow.getDuration() / 1000.0);
        String[] args = musicPath == null
                ? new String[]{"-y", "-f", "concat", "-safe", "0", "-i", list.getPath(), "-vf", video, "-r", "25",
                        "-c:v", "mpeg4", "-t", seconds, output.getPath()}
                : new String[]{"-y", "-f", "concat", "-safe", "0", "-i", list.getPath(), "-i", musicPath, "-map", "0:v",
                        "-map", "1:a", "-vf", video, "-r", "25", "-c:v", "mpeg4", "-c:a", "aac", "-t", seconds, output.getPath()};
        int rc = FFmpeg.execute(args);
        list.delete();
        return rc;
    }
}
