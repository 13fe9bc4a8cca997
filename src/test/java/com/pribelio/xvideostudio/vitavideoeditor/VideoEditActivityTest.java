package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;

import app.model.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs a Debian program and returns what it prints. */
    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        assertEquals(out.toString(), 0, process.waitFor());
        return out.toString().trim();
    }

    /**
     * Makes a video with ffmpeg and tells the device's metadata reader (Robolectric's) what
     * ffprobe reads in it: its length in ms, width and height.
     */
    String video(String name, int seconds, String size) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=10",
                "-c:v", "mpeg4", file.getPath());
        String[] probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
                "-of", "csv=p=0:nk=1", file.getPath()).split("\\s+");
        String path = file.getPath();
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe[0].split(",")[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe[0].split(",")[1]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe[1]) * 1000)));
        return path;
    }

    String photo(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=400x300", "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    /** Lets the main looper run until the condition holds (the player's thread answers in between). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    VideoEditActivity open(ArrayList<String> paths) throws Exception {
        Intent intent = new Intent(app, VideoEditActivity.class);
        intent.putExtra("editMode", -1);
        intent.putStringArrayListExtra("video_pathList", paths);
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        idleUntil(() -> editor.player != null);
        return editor;
    }

    @Test
    public void opensWithThreeClips() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video("a.mp4", 4, "320x240"));
        paths.add(video("b.mp4", 6, "240x320"));
        paths.add(photo("c.png"));
        VideoEditActivity editor = open(paths);
        assertEquals(3, VideoEditActivity.videoBeanList.size());
        VideoBean a = VideoEditActivity.videoBeanList.get(0);
        assertEquals(4000, a.duration);
        assertTrue(VideoEditActivity.videoBeanList.get(2).isImage);
        assertEquals(4000 + 6000 + VideoEditActivity.IMAGE_CLIP_DURATION, VideoBean.totalDuration);
    }
}
