/*
 * Plays the editor's music flow under Robolectric with real audio files made by ffmpeg and
 * registered through MediaRows. Each test opens MusicActivity from a built MainActivity with open,
 * taps rows through RecyclerView view holders, and checks the returned result with assertResult.
 * idle advances the main looper 100 ms at a time, while MediaRows.waitFor covers work that
 * finishes outside it. The extract flow chains extractList and extract, each building the next
 * screen from the previous one's recorded intent.
 */
package com.base.common.music;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;
import app.music.ui.LocalMusicFragment;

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
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.FileWriter;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

/** The music screen as the editor opens it (request 2002): local, online and effect songs, and extracting a video's sound. */
@RunWith(RobolectricTestRunner.class)
public class MusicTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File media;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        MediaRows.register();
        // Songs and videos are written under external storage's media folder, which the rows added
        // in each test point into.
        media = new File(Environment.getExternalStorageDirectory(), "media");
        media.mkdirs();
        // Built once per test; open starts every music screen from it.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen stages the empty placeholders that the extract step copies first.
        File staged = new File(app.getExternalFilesDir(null), "emptyVideo");
        MediaRows.waitFor(() -> new File(staged, "empty.mp4").exists());
    }

    @Test
    public void aLocalSongIsPickedWithItsPathAndTitle() throws Exception {
        File tone = song("tone.mp3", 2);
        song("voice.wav", 2);
        // Neither a format the screen doesn't take nor a clip of 100 ms or less is listed.
        song("other.aac", 2);
        // 0.05 s becomes a 50 ms row duration in song.
        song("blip.mp3", 0.05);
        MusicActivity music = open();
        RecyclerView list = LocalMusicFragment.recyclerView;
        assertEquals(2, list.getAdapter().getItemCount());
        // The screen opens on page 1 with the local list; page 2 is the effects page used later.
        assertEquals(1, music.viewPager.getCurrentItem());

        // The search box narrows the list by title; clearing it brings every song back.
        music.searchEditText.setText("voi");
        assertEquals(1, list.getAdapter().getItemCount());
        music.closeButton.performClick();
        // The restored list is applied during this idle, before the count is checked.
        idle();
        assertEquals(2, list.getAdapter().getItemCount());

        // A tap plays the song and shows its use button, which returns it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUtils.getAudioMediaUri(app, tone.getPath())),
                new ShadowMediaPlayer.MediaInfo(2000, 0));
        // The list's order is not fixed, so the tone's row is found by its title.
        int row = LocalMusicFragment.localSongs.get(0).title.equals("tone") ? 0 : 1;
        list.findViewHolderForAdapterPosition(row).itemView.performClick();
        idle();
        assertTrue(music.myMusicFragment.mediaPlayer.isPlaying());
        View use = list.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // Local songs come back with the title stripped of its extension.
        assertResult(music, tone.getPath(), "tone");
    }

    @Test
    public void aRenamedSongIsCopiedUnderItsNewName() throws Exception {
        File tone = song("tone.mp3", 2);
        long size = tone.length();
        open();
        // With one song listed, row 0 is the tone.
        LocalMusicFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.music_rename).performClick();
        EditText name = ShadowDialog.getLatestDialog().findViewById(R.id.rename_msg);
        assertEquals("tone", name.getText().toString());
        name.setText("my song");
        ShadowDialog.getLatestDialog().findViewById(R.id.confirm).performClick();
        // The copy lands in the public Music folder's VideoEditor subfolder. An equal size shows
        // the bytes were copied whole.
        File renamed = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoEditor/my song.mp3");
        assertEquals(size, renamed.length());
        // The new path is also registered as a media row.
        assertTrue(MediaRows.paths().contains(renamed.getPath()));
        // The song goes from its old name.
        assertFalse(tone.exists());
    }

    @Test
    public void onlineSongsAndEffectsComeFromTheirLists() throws Exception {
        File files = app.getExternalFilesDir(null);
        // music_song.json is a flat array of entries, with name, duration and size all given as
        // strings.
        write(new File(files, "music_song.json"), "[{\"name\":\"sunny.mp3\",\"duration\":\"61000\",\"size\":\"1.2MB\"},"
                + "{\"name\":\"rain.mp3\",\"duration\":\"30000\",\"size\":\"0.6MB\"}]");
        // music_effect.json maps a category name to its entries.
        write(new File(files, "music_effect.json"), "{\"animals\":[{\"name\":\"dog.mp3\",\"duration\":\"1500\",\"size\":\"20KB\"}]}");
        MusicActivity music = open();
        RecyclerView songs = music.featuredFragment.recyclerView;
        // The list loads outside the main looper, so the count is polled before idling.
        MediaRows.waitFor(() -> songs.getAdapter().getItemCount() == 2);
        idle();
        assertEquals(View.VISIBLE, songs.getVisibility());
        assertEquals("rain.mp3", music.featuredFragment.songs.get(1).title);
        // A song whose file is in <files>/music plays on a tap, and its use button returns it.
        File rain = new File(files, "music/rain.mp3");
        rain.getParentFile().mkdirs();
        // Only this song gets a real file, and the shadow player is given its plain path as the
        // data source.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=1", rain.getPath());
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(rain.getPath()), new ShadowMediaPlayer.MediaInfo(1000, 0));
        songs.findViewHolderForAdapterPosition(1).itemView.performClick();
        idle();
        assertTrue(music.featuredFragment.mediaPlayer.isPlaying());
        View use = songs.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // Online songs keep their file name, extension included, as the title.
        assertResult(music, rain.getPath(), "rain.mp3");

        // A fresh music screen is needed because the last one finished with its result.
        music = open();
        music.viewPager.setCurrentItem(2);
        idle();
        // The effects page lists a category's entries; Back returns to the categories.
        RecyclerView tabs = music.effectsFragment.tabRecycler;
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        RecyclerView effects = music.effectsFragment.effectRecycler;
        MediaRows.waitFor(() -> effects.getAdapter().getItemCount() == 1);
        idle();
        assertEquals(View.VISIBLE, music.effectsFragment.effectListLayout.getVisibility());
        music.onKeyDown(android.view.KeyEvent.KEYCODE_BACK, null);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertTrue(!music.isFinishing());
        tabs.findViewHolderForAdapterPosition(1).itemView.performClick();
        MediaRows.waitFor(() -> effects.getAdapter().getItemCount() == 1);
        idle();
        effects.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use).performClick();
        // The effect's path is built under <files>/music from its name, even though the test never
        // creates dog.mp3.
        assertResult(music, new File(files, "music/dog.mp3").getPath(), "dog.mp3");
    }

    @Test
    public void extractingAVideosSoundWritesAnMp3() throws Exception {
        File clip = new File(media, "clip.mp4");
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=2:size=160x120:rate=10",
                "-f", "lavfi", "-i", "sine=duration=2", "-pix_fmt", "yuv420p", "-shortest", clip.getPath());
        MediaRows.add(clip.getPath(), 1700000000L, 2000);
        File silent = MediaRows.video(media, "silent.mp4");
        // Its older date puts silent.mp4 second, after clip.mp4, as the index checks rely on.
        MediaRows.add(silent.getPath(), 1600000000L, 1000);

        ExtractMusicActivity list = extractList(open());
        assertEquals(2, list.videoAdapter.getItemCount());
        assertEquals(clip.getPath(), list.videoPaths.get(0));
        list.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        assertEquals("Extracted music successfully", extract(list));
        File mp3 = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoEditor/ExtractedMusic_clip.mp3");
        // Trimmed here because this file's run returns the output untouched.
        assertEquals("mp3", run("ffprobe", "-v", "error", "-show_entries", "stream=codec_name", "-of", "csv=p=0", mp3.getPath()).trim());
        // The detail screen's finish broadcast closes the list too.
        assertTrue(list.isFinishing());

        // A video without sound gives nothing to extract.
        list = extractList(open());
        // Row 1 is silent.mp4, by the date order set up above.
        list.recyclerView.findViewHolderForAdapterPosition(1).itemView.performClick();
        assertEquals("Extracted music unsuccessfully", extract(list));
        assertTrue(!new File(mp3.getParentFile(), "ExtractedMusic_silent.mp3").exists());
    }

    /** Opens the music screen the way the editor does, for result 2002. */
    private MusicActivity open() {
        // Robolectric only records the started intent, so the music screen is built from that
        // intent and sees exactly what the editor sends.
        main.startActivityForResult(new Intent(main, MusicActivity.class), 2002);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        MusicActivity music = Robolectric.buildActivity(MusicActivity.class, intent).setup().get();
        idle();
        return music;
    }

    private ExtractMusicActivity extractList(MusicActivity music) throws Exception {
        music.extractAudioLayout.performClick();
        Intent intent = shadowOf(music).getNextStartedActivity();
        ExtractMusicActivity list = Robolectric.buildActivity(ExtractMusicActivity.class, intent).setup().get();
        // The video list arrives after setup, so the test polls until the adapter exists.
        MediaRows.waitFor(() -> list.videoAdapter != null);
        idle();
        return list;
    }

    /** Opens the tapped video's screen, waits for its copy and length, taps extract and returns the toast. */
    private String extract(ExtractMusicActivity list) throws Exception {
        Intent intent = shadowOf(list).getNextStartedActivity();
        ExtractMusicDetailActivity detail = Robolectric.buildActivity(ExtractMusicDetailActivity.class, intent).setup().get();
        File source = new File(intent.getStringExtra("extract_file_path"));
        // Extracting before the working copy reaches the source's size would read a partial file.
        MediaRows.waitFor(() -> new File(detail.workingInputPath).length() == source.length());
        // Cleared so that a toast from an earlier extract can't satisfy the wait.
        ShadowToast.reset();
        detail.extractButton.performClick();
        MediaRows.waitFor(() -> ShadowToast.shownToastCount() > 0);
        // 600 ms of main-looper time lets the detail screen's posted work run before the screen is
        // checked as finishing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        assertTrue(detail.isFinishing());
        return ShadowToast.getTextOfLatestToast();
    }

    private static void assertResult(Activity activity, String path, String title) {
        // The result data is a two-element list under audio_data_list: the path, then the title.
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        List<String> data = shadowOf(activity).getResultIntent().getStringArrayListExtra("audio_data_list");
        assertEquals(Arrays.asList(path, title), data);
        assertTrue(activity.isFinishing());
    }

    /** A tone of the given seconds made by ffmpeg and listed as music. */
    private File song(String name, double seconds) throws Exception {
        File file = new File(media, name);
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=" + seconds, file.getPath());
        // The row's duration is the seconds rounded to milliseconds, for example 2 s becomes 2000
        // ms.
        MediaRows.addAudio(file.getPath(), Math.round(seconds * 1000));
        return file;
    }

    private static void write(File file, String text) throws Exception {
        try (FileWriter writer = new FileWriter(file, StandardCharsets.UTF_8)) {
            writer.write(text);
        }
    }

    private static void idle() {
        // Only tasks due within the next 100 ms run; longer delays need idleFor with more time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static String run(String... command) throws Exception {
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        // Reads all output before waitFor so the tool can't block on a full pipe. The exit code
        // must be 0, with the output as the failure message.
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }
}
