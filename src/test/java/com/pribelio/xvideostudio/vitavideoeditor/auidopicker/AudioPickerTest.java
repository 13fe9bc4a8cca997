/*
 * Robolectric tests that open AudioPickerActivity directly and check which songs it lists, how a
 * tap plays and pauses a song, and the result it returns. Before each test, setUp prepares the
 * fake MediaStore rows and a media folder on external storage. song() makes a real tone with an
 * external ffmpeg and adds its row, so the activity's query finds both the row and the file.
 * idle() runs the main-looper work the activity posts. Every song must be added before the
 * activity is built, and ffmpeg must be on the PATH.
 */
package com.pribelio.xvideostudio.vitavideoeditor.auidopicker;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;

/** The audio picker, started as an activity (no screen of the app opens it). */
@RunWith(RobolectricTestRunner.class)
public class AudioPickerTest {
    /**
     * Used to build the data source key, which must match the URI the player is given.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private File media;

    @Before
    public void setUp() {
        // Runs before any row is added or any activity is built, so every query in the test goes
        // through MediaRows.
        MediaRows.register();
        // Files are written here so the paths stored in the rows point at files that exist.
        media = new File(Environment.getExternalStorageDirectory(), "media");
        media.mkdirs();
    }

    @Test
    public void aListedSongIsPlayedAndPickedWithItsPathAndTitle() throws Exception {
        File tone = song("tone.mp3", 2);
        song("voice.ogg", 2);
        // Neither a format the picker doesn't take nor a clip of 100 ms or less is listed.
        song("other.flac", 2);
        // 0.05 s gives a row of Math.round(50) = 50 ms, which is at or under the 100 ms cut.
        song("blip.mp3", 0.05);
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        // Lets the list load that the activity posted to the main looper, so the adapter count is
        // final.
        idle();
        RecyclerView list = picker.findViewById(R.id.recyclerview);
        assertEquals(2, list.getAdapter().getItemCount());
        assertEquals(View.GONE, picker.noAudioTips.getVisibility());

        // ShadowMediaPlayer only prepares a source that was registered beforehand (2000 ms long,
        // no prepare delay), so this must come before the tap.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUtils.getAudioMediaUri(app, tone.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The test does not fix the row order, so the row is found by its title, which is the file
        // name without its extension.
        int row = picker.audioList.get(0).title.equals("tone") ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        assertTrue(picker.mediaPlayer.isPlaying());
        // A second tap on the same row pauses it.
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        assertTrue(!picker.mediaPlayer.isPlaying());
        View use = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // The result list holds the song's full path first and then its title.
        assertEquals(Arrays.asList(tone.getPath(), "tone"),
                shadowOf(picker).getResultIntent().getStringArrayListExtra("audio_data_list"));
        assertTrue(picker.isFinishing());
    }

    @Test
    public void withNoSongsTheTipIsShown() {
        // No song() call was made here, so the query returns no rows.
        AudioPickerActivity picker = Robolectric.buildActivity(AudioPickerActivity.class).setup().get();
        assertEquals(View.VISIBLE, picker.noAudioTips.getVisibility());
        assertEquals(View.GONE, picker.findViewById(R.id.recyclerview).getVisibility());
    }

    /** A tone of the given seconds made by ffmpeg and listed as music. */
    private File song(String name, double seconds) throws Exception {
        // The ffmpeg lavfi sine source writes a tone of the given length, and the output extension
        // picks the format.
        File file = new File(media, name);
        Process process = new ProcessBuilder("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i",
                "sine=duration=" + seconds, file.getPath()).redirectErrorStream(true).start();
        // Errors are merged into the output, which becomes the failure message if ffmpeg exits
        // non-zero.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        // The row length is in milliseconds: 2 becomes 2000 and 0.05 becomes 50.
        MediaRows.addAudio(file.getPath(), Math.round(seconds * 1000));
        return file;
    }

    private static void idle() {
        // Each call advances the main looper by 100 ms of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }
}
