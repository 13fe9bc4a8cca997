/*
 * Checks that the preview screen plays a captured video and that cancel removes it. ffmpeg writes
 * a one-second 320x240 test clip into the public DCIM/VideoEditor folder. MediaFilesProvider is
 * loaded with that path and registered under the media authority, and ShowVideoActivity starts
 * with the path as its saved_media_file extra. The test waits for the player to be ready, then for
 * cancel to finish the activity, and checks that both the file and its row are gone.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Environment;

import com.google.android.exoplayer2.Player;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ShowVideoTest {

    @Test
    public void capturedVideoPlaysAndCancelDeletesIt() throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor");
        dir.mkdirs();
        File video = new File(dir, "Video_VID_20240101_120000.mp4");
        Process ffmpeg = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "testsrc=size=320x240:rate=15:duration=1", "-pix_fmt", "yuv420p", video.getAbsolutePath())
                .inheritIO().start();
        // A nonzero exit stops the test before any screen opens.
        assertEquals(0, ffmpeg.waitFor());
        // videos is static and shared across tests, so it is cleared first. The clip then becomes
        // entry 0, which is id 1 in the URI checked below.
        MediaFilesProvider.videos.clear();
        MediaFilesProvider.videos.add(video.getAbsolutePath());
        Robolectric.setupContentProvider(MediaFilesProvider.class, "media");

        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ShowVideoActivity.class)
                .putExtra("saved_media_file", video.getAbsolutePath());
        ShowVideoActivity activity = Robolectric.buildActivity(ShowVideoActivity.class, intent).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        // The player reads the video through its media store row.
        assertEquals(Uri.parse("content://media/external/video/media/1"),
                activity.player.getCurrentMediaItem().playbackProperties.uri);
        // The player prepares on its own threads, so each round idles the main looper and also
        // sleeps in real time, for up to 100 rounds. If it is still not ready, the assert below
        // fails.
        for (int i = 0; i < 100 && activity.player.getPlaybackState() != Player.STATE_READY; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertEquals(Player.STATE_READY, activity.player.getPlaybackState());
        // The clip was made 1000 ms long; 100 ms of slack covers container rounding.
        assertEquals(1000, activity.player.getDuration(), 100);

        activity.findViewById(R.id.cancel_layout).performClick();
        // The same polling waits until cancel's work ends in finish.
        for (int i = 0; i < 100 && !activity.isFinishing(); i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(20);
        }
        assertTrue(activity.isFinishing());
        assertFalse(video.exists());
        // A null entry means the provider's delete was called with this row's id.
        assertNull(MediaFilesProvider.videos.get(0));
    }
}
