/*
 * Records audio on the recorder screen reached through the home record dialog, pauses it, saves
 * it, and checks the files with ffprobe. The working WAV must be 16-bit stereo PCM at 44100 Hz
 * with a length matching the timer, and the MP3 inserted through the media store must match the
 * WAV's length. AudioStore stands in for MediaStore so that each inserted row's file is real, and
 * runFor() advances the main looper alongside real time so the recorder's threads and its timer
 * progress together. A second test checks that a denied microphone records nothing.
 */
package com.pribelio.xvideostudio.vitavideoeditor.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.TextView;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.Microphone;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AudioRecordActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();

    /** The media store in tests: each inserted row's file lies under a temporary folder. */
    public static class AudioStore extends ContentProvider {
        /**
         * Static so the test can read the rows the app inserted. It is cleared in setUp because
         * static state outlives a single test.
         */
        static final List<ContentValues> rows = new ArrayList<>();
        static File root;

        static File file(ContentValues row) {
            return new File(new File(root, row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH)),
                    row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME));
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // The returned id is the row's 1-based position: the first insert gives .../1, and
            // openFile maps id 1 back to index 0.
            rows.add(values);
            return ContentUris.withAppendedId(uri, rows.size());
        }

        @Override
        public ParcelFileDescriptor openFile(Uri uri, String mode) {
            // Opening a row's URI creates its folders under root and opens the real file in the
            // requested mode, so what the app writes can be probed afterwards.
            File file = file(rows.get((int) ContentUris.parseId(uri) - 1));
            file.getParentFile().mkdirs();
            try {
                return ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    @Before
    public void setUp() {
        AudioStore.rows.clear();
        AudioStore.root = new File(app.getCacheDir(), "store");
        // The provider is registered after root is set, because openFile resolves every file
        // against root.
        Robolectric.setupContentProvider(AudioStore.class, MediaStore.AUTHORITY);
        Microphone.install();
    }

    @After
    public void tearDown() {
        // Clears the audio source that Robolectric's AudioRecord shadow keeps statically, so the
        // next test does not inherit it.
        ShadowAudioRecord.clearSource();
    }

    /** Opens the recorder as the home screen does: the record button, then the dialog's audio item. */
    private AudioRecordActivity openFromHome() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.home_record).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.audio_record).performClick();
        Intent intent = shadowOf(home).getNextStartedActivity();
        assertEquals(AudioRecordActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(AudioRecordActivity.class, intent).setup().get();
    }

    /** Runs the main looper while real time passes, so the timer's ticks and the workers' posts land. */
    private static void runFor(long millis) throws InterruptedException {
        // Each round sleeps 50 ms and then advances the looper by 50 ms, so simulated time roughly
        // follows wall time; runFor(2500) runs about 50 rounds.
        for (long end = System.currentTimeMillis() + millis; System.currentTimeMillis() < end; ) {
            Thread.sleep(50);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    private static String probe(File file) throws Exception {
        // Prints the format duration and each stream's codec, channels and sample rate as
        // key=value lines. stderr is merged in, so a failing probe's message becomes the assertion
        // message.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries",
                "format=duration:stream=codec_name,channels,sample_rate", "-of", "default=nw=1", file.getPath())
                .redirectErrorStream(true).start();
        String out = new String(p.getInputStream().readAllBytes());
        assertEquals(out, 0, p.waitFor());
        return out;
    }

    private static double duration(String probe) {
        // (?s) lets the pattern span lines, and the greedy prefix keeps the last "duration="
        // value. Output with no duration is left unchanged, and parseDouble then throws.
        return Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
    }

    @Test
    public void recordingPausedAndSavedBecomesAnMp3InTheMusicStore() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity activity = openFromHome();
        TextView timer = activity.findViewById(R.id.timer);

        // The first tap starts recording; the second tap, 2.5 s later, pauses it.
        activity.findViewById(R.id.record).performClick();
        runFor(2500);
        activity.findViewById(R.id.record).performClick();
        runFor(200);
        assertEquals("Paused", ((TextView) activity.findViewById(R.id.status)).getText().toString());
        String shown = timer.getText().toString();
        // The timer reads HH:MM:SS, so the text from index 6 is the seconds: "00:00:03" gives 3.
        int seconds = Integer.parseInt(shown.substring(6));
        assertTrue(shown, shown.startsWith("00:00:") && seconds >= 2);

        activity.findViewById(R.id.save).performClick();
        String wav = probe(new File(activity.wavPath));
        assertTrue(wav, wav.contains("codec_name=pcm_s16le") && wav.contains("sample_rate=44100")
                && wav.contains("channels=2"));
        // The accepted WAV length runs from seconds − 1.2 to seconds + 0.2, so a timer showing 3
        // accepts 1.8 to 3.2 s.
        double wavSeconds = duration(wav);
        // The timer counts a second as soon as recording starts, so it shows the started seconds.
        assertTrue(shown + " " + wav, wavSeconds > seconds - 1.2 && wavSeconds < seconds + 0.2);

        // The save finishes in the background; the loop waits up to 300 × 100 ms for the first
        // toast to appear.
        for (int i = 0; i < 300 && ShadowToast.getTextOfLatestToast() == null; i++) {
            runFor(100);
        }
        assertEquals("Saved successfully", ShadowToast.getTextOfLatestToast());
        assertEquals(1, AudioStore.rows.size());
        ContentValues row = AudioStore.rows.get(0);
        assertEquals("Music/VideoEditor", row.getAsString(MediaStore.MediaColumns.RELATIVE_PATH));
        String name = row.getAsString(MediaStore.MediaColumns.DISPLAY_NAME);
        assertTrue(name, name.matches("RecordedMusic_\\d{8}_\\d{6}\\.mp3"));
        assertTrue(activity.outputPath, activity.outputPath.endsWith("/Music/VideoEditor/" + name));
        // The MP3 is read back through AudioStore.file using the row's own relative path and name,
        // so this is the file the app actually wrote through the provider.
        String mp3 = probe(AudioStore.file(row));
        assertTrue(mp3, mp3.contains("codec_name=mp3"));
        assertEquals(wavSeconds, duration(mp3), 0.1);
        // The working files are gone and the screen is ready for the next recording.
        assertFalse(new File(activity.wavPath).exists());
        assertFalse(new File(activity.mp3Path).exists());
        assertEquals("00:00:00", timer.getText().toString());
        assertNull(activity.recorder);
    }

    @Test
    public void deniedMicrophoneAsksForItAndRecordsNothing() throws Exception {
        // With the permission denied, the test expects the permanently-denied message, no
        // recorder, and a timer still at zero.
        shadowOf(app).denyPermissions(Manifest.permission.RECORD_AUDIO);
        AudioRecordActivity activity = openFromHome();
        activity.findViewById(R.id.record).performClick();
        runFor(300);
        assertEquals(app.getString(R.string.microphone_permission_denied_forever_message),
                ShadowToast.getTextOfLatestToast());
        assertFalse(activity.recording);
        assertNull(activity.recorder);
        assertEquals("00:00:00", ((TextView) activity.findViewById(R.id.timer)).getText().toString());
    }
}
