/*
 * Runs the music crop screen end to end under Robolectric. It registers media rows, starts the
 * home screen, makes a six-second tone with the ffmpeg command line and opens the crop screen on
 * that file. It then drags the range bar's right handle to the three-second point with made-up
 * touch events, presses crop, and checks the result code, the output path and, through ffprobe,
 * the length of the written file. ffmpeg and ffprobe must be found on the PATH, because run fails
 * the test when either cannot start or exits with a nonzero code.
 */
package com.ralrorex.photomovie.crop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;

/** The crop screen on a song: the right handle picks the end, crop writes that part. */
@RunWith(RobolectricTestRunner.class)
public class MusicCropActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void cropWritesTheChosenPart() throws Exception {
        MediaRows.register();
        // The home screen stages the empty placeholder that the song is copied over.
        Robolectric.buildActivity(MainActivity.class).setup();
        MediaRows.waitFor(() -> new File(app.getExternalFilesDir(null), "emptyVideo/empty.mp3").exists());
        File song = new File(Environment.getExternalStorageDirectory(), "media/song.mp3");
        song.getParentFile().mkdirs();
        // -y overwrites a song left by an earlier run, and -v error keeps ffmpeg quiet unless
        // something fails; sine=duration=6 makes a six-second tone.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=6", song.getPath());
        // 6000 is the tone's six seconds in milliseconds.
        MediaRows.addAudio(song.getPath(), 6000);

        Intent intent = new Intent(app, MusicCropActivity.class).putExtra("music_crop_input_path", song.getPath());
        MusicCropActivity crop = Robolectric.buildActivity(MusicCropActivity.class, intent).setup().get();
        // Waits until the file at inputCopyPath has as many bytes as the song, so the duration and
        // title are read only after that file is complete.
        MediaRows.waitFor(() -> new File(crop.inputCopyPath).length() == song.length());
        // The 100 ms tolerance allows for encoded audio whose measured length is not exactly six
        // seconds.
        assertEquals(6000, crop.trimState.duration, 100);
        assertEquals("song.mp3", crop.titleText.getText().toString());

        // The right handle dragged to the middle of the bar: the first half, and 100 ms more.
        MusicCropRangeBar bar = crop.rangeBar;
        // dx is the target pixel minus the handle's current pixel: if 3000 ms maps to 400 px and
        // the panel's right edge sits at 700 px, dx is -300 and the handle moves left.
        dragRightHandle(crop, bar.timeToPosition(3000) - bar.getScrollPanelRight());
        // 50 ms of slack covers rounding between pixels and milliseconds.
        assertEquals(3000, crop.endTime, 50);
        assertEquals(crop.endTime, bar.positionToTime(bar.getScrollPanelRight()));
        // The part cut off after the handle is dimmed, up to the bar's end.
        assertEquals(bar.timeToPosition((int) bar.getmDuration()), bar.endHandle.getRight());
        crop.cropButton.performClick();
        // The crop runs after the click; the test goes on only once the screen is finishing.
        MediaRows.waitFor(crop::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        File out = new File(shadowOf(crop).getResultIntent().getStringExtra("music_crop_output_path"));
        assertEquals(new File(app.getExternalFilesDir(null), "crop/output.mp3"), out);
        // csv=p=0 makes ffprobe print only the duration, as a bare number of seconds, which trim
        // makes ready for parsing.
        double seconds = Double.parseDouble(run("ffprobe", "-v", "error", "-show_entries", "format=duration",
                "-of", "csv=p=0", out.getPath()).trim());
        // With endTime at 3000 the file should last about 3.1 s, within 0.1 s either way.
        assertEquals((crop.endTime + 100) / 1000.0, seconds, 0.1);
    }

    /** Presses the right handle, moves it by dx pixels (two move events, as a finger sends) and lifts it. */
    private static void dragRightHandle(MusicCropActivity crop, int dx) {
        // Lets 100 ms pass on the paused main looper and runs the tasks that come due by then; the
        // same step after the gesture runs the work the touches posted.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MusicCropRangeBar bar = crop.rangeBar;
        Rect handle = bar.rightHandleHitRect;
        // Pressing at the centre of the handle's hit rect makes the down event land on the handle.
        float x = handle.exactCenterX();
        float y = handle.exactCenterY();
        long t = SystemClock.uptimeMillis();
        // All four events share t as their down time, and their event times are 20 ms apart; they
        // go straight to the bar's onTouchEvent, not through the view tree.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_MOVE, x + dx, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x + dx, y, 0));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    private static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All the output is read before waitFor, so a full pipe cannot stall the process; stderr
        // is merged in, so failure messages end up in the assertion text.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
