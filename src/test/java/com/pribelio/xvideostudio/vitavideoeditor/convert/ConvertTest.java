/*
 * Robolectric tests that start from MainActivity's convert button and check the real ffmpeg
 * conversions of songs and videos, their failures, and the list of videos the editor cannot take.
 * setUp seeds rows and waits for the staged placeholders. Music tests go through openFormatDialog
 * (play a row, tap its label, wait for the staged copy), then save, which waits for the ending
 * toast. Video tests tap a list row and build TransVideoActivity from the captured intent.
 * External tools are called through run, and idleUntil polls with a 60 s deadline.
 */
package com.pribelio.xvideostudio.vitavideoeditor.convert;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import app.audio.convert.MusicConvertFragment;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The convert screen from the home button: music to each format, a video to a new size. */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File media;
    private MainActivity main;

    @Before
    public void setUp() {
        MediaRows.register();
        media = new File(Environment.getExternalStorageDirectory(), "media");
        media.mkdirs();
        // Every screen in these tests is opened from this home screen.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen stages the empty placeholders that the convert steps copy first.
        File staged = new File(app.getExternalFilesDir(null), "emptyVideo");
        idleUntil(() -> new File(staged, "empty.mp3").exists() && new File(staged, "empty.mp4").exists());
    }

    @Test
    public void musicConvertsToEachFormat() throws Exception {
        File tone = audio("tone.wav");
        File voice = audio("voice.mp3");
        ConvertActivity convert = openConvert();
        MusicConvertFragment page = convert.musicPage;
        File out = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoEditor");
        // Each job holds the format button's id name, the expected output file and the codec
        // ffprobe must report. The wav source goes to four formats and the mp3 source goes to wav,
        // because a source's own format is hidden.
        String[][] jobs = {{"select_mp3", "tone.mp3", "mp3"}, {"select_ogg", "tone.ogg", "vorbis"},
                {"select_m4a", "tone.m4a", "aac"}, {"select_flac", "tone.flac", "flac"}, {"select_wav", "voice.wav", "pcm_s16le"}};
        for (String[] job : jobs) {
            // The output name tells which source the job uses: "tone.*" comes from tone.wav and
            // the rest from voice.mp3.
            boolean fromTone = job[1].startsWith("tone");
            Dialog dialog = openFormatDialog(page, fromTone ? tone : voice);
            // The source's own format is not offered.
            assertEquals(View.GONE, dialog.findViewById(fromTone ? R.id.select_wav : R.id.select_mp3).getVisibility());
            // The button is looked up by its id name, so the jobs table can stay as plain strings.
            dialog.findViewById(app.getResources().getIdentifier(job[0], "id", app.getPackageName())).performClick();
            // The progress is cleared first, so the ≥ 90 check below can only pass on this run's
            // progress.
            page.progressDialog.setProgress(0);
            assertEquals("Converted music successfully", save(dialog));
            // ffmpeg's progress reached the song's last frame.
            assertTrue(page.progressDialog.progressBar.getProgress() >= 90);
            // The output keeps the source's base name with the new extension, under
            // Music/VideoEditor.
            assertEquals(job[2], probe(new File(out, job[1]), "stream=codec_name"));
            // The new file is in MediaStore and the list has been read again.
            assertFalse(app.getSharedPreferences(app.getPackageName() + "_preferences", 0).getBoolean("need_to_reload_music", true));
        }
    }

    @Test
    public void failingAndCancelledRunsReportFailure() throws Exception {
        File broken = new File(media, "broken.mp3");
        // Text in place of audio makes ffmpeg fail, while the row still claims 3000 ms.
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not audio");
        }
        MediaRows.addAudio(broken.getPath(), 3000);
        File tone = audio("tone.wav");
        MusicConvertFragment page = openConvert().musicPage;

        // No format is tapped here, and the ogg output that would be written is then checked to be
        // absent.
        assertEquals("Converted music unsuccessfully", save(openFormatDialog(page, broken)));
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoEditor/broken.ogg").exists());

        // ffmpeg reads a source that is still being written, and is stopped midway.
        Dialog dialog = openFormatDialog(page, tone);
        // The staged copy is swapped for a named pipe, so ffmpeg reads only what the feeder
        // writes.
        File input = new File(page.scopedInputPath);
        assertTrue(input.delete());
        run("mkfifo", input.getPath());
        byte[] song = Files.readAllBytes(tone.toPath());
        // A one-element array lets the lambda hand its stream out, so it can be closed later.
        FileOutputStream[] source = new FileOutputStream[1];
        // Opening a pipe for writing blocks until a reader opens it, so the feeder runs on its own
        // thread while the save starts ffmpeg.
        Thread feeder = new Thread(() -> {
            try {
                source[0] = new FileOutputStream(input);
                // Only half the song is written and the write end stays open, so ffmpeg waits for
                // more data instead of seeing the end of input.
                source[0].write(song, 0, song.length / 2);
            } catch (IOException e) {
                throw new AssertionError(e);
            }
        });
        feeder.start();
        ShadowToast.reset();
        dialog.findViewById(R.id.save).performClick();
        // This returns once half the song has been written (at most 60 s), and the sleep gives
        // ffmpeg time to read it.
        feeder.join(60000);
        Thread.sleep(500);
        // The only child processes stopped are those whose command line names the pipe path, which
        // is the running ffmpeg.
        ProcessHandle.current().descendants().filter(p -> p.info().commandLine().orElse("").contains(input.getPath()))
                .forEach(ProcessHandle::destroy);
        // The pipe is closed only after the kill, so ffmpeg cannot reach the end of input and
        // finish normally first.
        source[0].close();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Converted music unsuccessfully", ShadowToast.getTextOfLatestToast());
        // The failure must come from the cancel path logged under the "ghost" tag, not from an
        // ordinary error.
        assertTrue(ShadowLog.getLogsForTag("ghost").stream().anyMatch(l -> l.msg.equals("Command execution cancelled by user.")));
    }

    @Test
    public void videoConvertsToNewSize() throws Exception {
        File clip = MediaRows.video(media, "clip.avi");
        // The returned id keys the decoded frame below; 1000 is the row's length in milliseconds.
        long id = MediaRows.add(clip.getPath(), 1700000000L, 1000);
        ConvertActivity convert = openConvert();
        idleUntil(() -> convert.videoPage.videoAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        convert.videoPage.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(convert).getNextStartedActivity();
        assertEquals(clip.getPath(), open.getStringExtra("saved_media_file"));

        // The device decodes the first frame: 160x120.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse("content://media/external/video/media/" + id), 1,
                Bitmap.createBitmap(160, 120, Bitmap.Config.ARGB_8888));
        TransVideoActivity trans = Robolectric.buildActivity(TransVideoActivity.class, open).setup().get();
        // The convert button is only tapped once the duration has been computed.
        idleUntil(() -> trans.computedDuration != 0);
        trans.findViewById(R.id.btn_trans).performClick();
        // 720P, the default: the short side becomes 720, the long side keeps the ratio.
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        idleUntil(() -> shadowOf(trans).peekNextStartedActivity() != null);
        Intent share = shadowOf(trans).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("extra_output"));
        // The output keeps the source's base name as .mp4 under DCIM/VideoEditor.
        assertEquals(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor/clip.mp4"), output);
        // With 160x120, the short side 120 becomes 720 and the long side becomes 160 × 720 / 120 =
        // 960.
        assertEquals("960,720", probe(output, "stream=width,height"));
        // The progress must have reached at least 90 during the run.
        assertTrue(trans.progressDialog.progressBar.getProgress() >= 90);
    }

    @Test
    public void aVideoThatFailsToConvertOpensNoShareScreen() throws Exception {
        // Text in place of a video makes the conversion fail after the dialog is confirmed.
        File broken = new File(media, "broken.avi");
        try (FileWriter writer = new FileWriter(broken)) {
            writer.write("not a video");
        }
        MediaRows.add(broken.getPath(), 1700000000L, 1000);
        ConvertActivity convert = openConvert();
        idleUntil(() -> convert.videoPage.videoAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        convert.videoPage.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(convert).getNextStartedActivity();
        TransVideoActivity trans = Robolectric.buildActivity(TransVideoActivity.class, open).setup().get();
        // This test does not wait on computedDuration: it allows 500 ms before tapping convert.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        trans.findViewById(R.id.btn_trans).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
        idleUntil(() -> ShadowLog.getLogsForTag("ghost").stream().anyMatch(l -> l.msg.startsWith("Command execution failed")));
        // The extra 500 ms runs any callback posted after the failure log, so a late share intent
        // would still be caught.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        assertEquals(null, shadowOf(trans).peekNextStartedActivity());
        assertFalse(new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), "VideoEditor/broken.mp4").exists());
    }

    @Test
    public void unsupportedVideoFromTheEditorOpensTheConvertList() throws Exception {
        File clip = MediaRows.video(media, "clip.avi");
        MediaRows.add(clip.getPath(), 1700000000L, 1000);
        // A second row, mp4 and with a larger second argument, gives the list a video it has to
        // leave out.
        MediaRows.add(MediaRows.video(media, "edit.mp4").getPath(), 1700000001L, 1000);
        // The action is sent as a local broadcast, and the home screen answers it by starting the
        // list screen, whose intent is captured here.
        ViewStringHelper.sendActionIntent("goto_convert_video_format", LocalBroadcastManager.getInstance(main));
        Intent intent = shadowOf(main).getNextStartedActivity();
        UnableEditVideoListActivity list = Robolectric.buildActivity(UnableEditVideoListActivity.class, intent).setup().get();
        // The list is read once its adapter exists and after one layout pass.
        idleUntil(() -> list.videoAdapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // Only the video the editor can't take is listed, and it opens the convert screen.
        assertEquals(1, list.videoAdapter.getItemCount());
        list.videoList.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(list).getNextStartedActivity();
        assertEquals(TransVideoActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(clip.getPath(), open.getStringExtra("saved_media_file"));
    }

    @Test
    public void quotedArgumentsKeepTheirSpaces() throws Exception {
        File in = audio("a tone.wav");
        File out = new File(media, "the out.mp3");
        // The input path is in double quotes and the output path in single quotes, with extra
        // spaces around them. A result of 0 and a readable mp3 show that the paths with spaces
        // reached ffmpeg whole.
        assertEquals(0, ViewStringHelper.appendAndHash(new StringBuilder(" -y -i \"" + in + "\"  "), "'" + out + "'"));
        assertEquals("mp3", probe(out, "stream=codec_name"));
    }

    private ConvertActivity openConvert() {
        main.findViewById(R.id.home_convert).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(ConvertActivity.class.getName(), intent.getComponent().getClassName());
        // The screen is built from the captured intent, so the extras it was sent with are kept.
        ConvertActivity convert = Robolectric.buildActivity(ConvertActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return convert;
    }

    /**
     * Plays the song's row (the newest songs, converted ones too, come first), then taps its
     * convert label, and waits for the song to be staged.
     */
    private Dialog openFormatDialog(MusicConvertFragment page, File song) {
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUtils.getAudioMediaUri(app, song.getPath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = page.recyclerView;
        // The loop has no end check, so the song must already be in the list.
        int row = 0;
        while (!page.musicList.get(row).fileName.equals(song.getPath())) {
            row++;
        }
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View use = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // The dialog is returned only when the staged copy has the source's full byte length, so
        // save never reads a partial input.
        idleUntil(() -> page.scopedInputPath != null && new File(page.scopedInputPath).length() == song.length());
        return ShadowDialog.getLatestDialog();
    }

    /** Taps save and returns the toast that ends the job. */
    private String save(Dialog dialog) {
        // The count is cleared so the wait ends only on this save's toast.
        ShadowToast.reset();
        dialog.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        return ShadowToast.getTextOfLatestToast();
    }

    private File audio(String name) throws Exception {
        File file = new File(media, name);
        // A 3 s sine tone, whose format is picked by the file's extension, with a matching 3000 ms
        // row.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", file.getPath());
        MediaRows.addAudio(file.getPath(), 3000);
        return file;
    }

    private static String probe(File file, String entries) throws Exception {
        // No stream is selected, so the output has one line for each stream, and each test file
        // has a single stream.
        return run("ffprobe", "-v", "error", "-show_entries", entries, "-of", "csv=p=0", file.getPath()).trim();
    }

    private static String run(String... command) throws Exception {
        // All output is read before waitFor, so a full pipe cannot stall the process. Errors are
        // merged in and become the assertion message.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void idleUntil(BooleanSupplier done) {
        // The deadline is 60 s of real time from the first check.
        long end = System.currentTimeMillis() + 60000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            // Each pass runs 100 ms of main-looper time and then sleeps 20 ms in real time, so
            // work on ffmpeg's side can post its results.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
