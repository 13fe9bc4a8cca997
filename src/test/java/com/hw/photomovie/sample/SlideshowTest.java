/*
 * Exercises the slideshow editor from the home screen through to saving, and also the segment
 * builders directly. setUp grants storage permissions, registers MediaRows and reads the default
 * preferences. photos writes PNGs named p0, p1 and so on under a temporary Pictures folder through
 * those rows. open starts DemoActivity with the paths as select_result, and drag imitates a
 * finished SeekBar drag. Preference keys prefixed with a transition name, such as
 * Window_displaytime, keep per-type times. Saving tests call ffmpeg and ffprobe as external
 * processes.
 */
package com.hw.photomovie.sample;

import static com.pribelio.xvideostudio.vitavideoeditor.MediaRows.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.base.common.ShareActivity;
import com.gallery.imageselector.PhotoSelectActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.slideshow.AnimationType;
import app.slideshow.Slideshow;
import app.slideshow.image.ImageList;
import app.slideshow.segment.FitSegment;
import app.slideshow.segment.MoveTransitionSegment;
import app.slideshow.segment.PanSegment;
import app.slideshow.segment.ZoomSegment;
import app.slideshow.segment.ZoomTransitionSegment;
import app.util.common.DisplayUtilKt;

@RunWith(RobolectricTestRunner.class)
public class SlideshowTest {
    /**
     * TemporaryFolder gives each test a fresh root that is deleted afterwards, so photos and songs
     * do not pass between tests.
     */
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();
    private MediaRows media;
    private SharedPreferences prefs;

    @Before
    public void setUp() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Registered per test, before any activity is built.
        media = MediaRows.register();
        prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    private ArrayList<String> photos(int count) throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        for (int i = 0; i < count; i++) {
            // Names run p0.png, p1.png and so on, and the third argument rises by one per photo.
            paths.add(media.photo(new File(tmp.getRoot(), "Pictures"), "p" + i + ".png", 1_600_000_000L + i).getPath());
        }
        return paths;
    }

    private static DemoActivity open(List<String> paths) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), DemoActivity.class)
                .putStringArrayListExtra("select_result", new ArrayList<>(paths));
        return Robolectric.buildActivity(DemoActivity.class, intent).setup().get();
    }

    private static void drag(SeekBar bar, int progress) {
        // setProgress alone does not call onStopTrackingTouch, which a real touch would. The
        // listener is called by hand so the screen reacts as it would after a drag.
        bar.setProgress(progress);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void homeSlideshowOpensTheSlideshowWithThePickedPhotos() throws Exception {
        photos(3);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.home_slideshow).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(main).getNextStartedActivityForResult();
        // The pick is started for a result with this request code. receiveResult below answers it
        // through the same intent.
        assertEquals(1003, pick.requestCode);
        PhotoSelectActivity picker = Robolectric.buildActivity(PhotoSelectActivity.class, pick.intent).setup().get();
        // Waits until all three photos written above are listed.
        waitFor(() -> picker.imageAdapter.getItemCount() == 3);
        for (int i = 0; i < 3; i++) {
            RecyclerView grid = picker.imageRecycler;
            int position = i;
            // Each cell is waited for separately, because a view holder exists only once the grid
            // has laid out that position.
            waitFor(() -> grid.findViewHolderForAdapterPosition(position) != null);
            grid.findViewHolderForAdapterPosition(position).itemView.performClick();
        }
        picker.findViewById(R.id.done).performClick();
        ArrayList<String> picked = shadowOf(picker).getResultIntent().getStringArrayListExtra("select_result");
        // The picker's result is fed back to the home screen by hand; Robolectric does not pass
        // results between separately built activities.
        shadowOf(main).receiveResult(pick.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());

        Intent slideshow = shadowOf(main).getNextStartedActivity();
        assertEquals(DemoActivity.class.getName(), slideshow.getComponent().getClassName());
        DemoActivity demo = Robolectric.buildActivity(DemoActivity.class, slideshow).setup().get();
        // List equality, so the order of the picks must match too.
        assertEquals(picked, demo.photoList);
        // LeftRight by default: each photo fitted for 2 s, a 1 s sideways move between them.
        assertEquals(3 * 2000 + 2 * 1000, demo.player.slideshow.getDuration());
        // The preview already has a drawable once setup ends.
        assertNotNull(((ImageView) demo.findViewById(R.id.movie_preview)).getDrawable());

        // The photo menu lists them; lifting a finger on its backdrop closes it.
        demo.findViewById(R.id.rl_photo).performClick();
        assertEquals(3, demo.photoView.photoStrip.getChildCount());
        // Opening the photo menu hides the bottom bar.
        assertEquals(View.GONE, demo.bottomView.getVisibility());
        long now = SystemClock.uptimeMillis();
        // A tap on the backdrop: down then up at (5, 5), both stamped now, so the view sees a lift
        // with no move.
        demo.photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, 5, 0));
        demo.photoView.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, 5, 0));
        waitFor(() -> demo.photoView.getVisibility() == View.GONE);
        assertEquals(View.VISIBLE, demo.bottomView.getVisibility());
    }

    @Test
    public void aTransitionAndItsTimesAreKeptPerType() throws Exception {
        DemoActivity demo = open(photos(2));
        demo.findViewById(R.id.rl_transfer).performClick();
        // With nothing stored, the first strip entry starts selected.
        assertTrue(demo.transferView.transferStrip.getChildAt(0).isSelected());
        demo.transferView.transferStrip.getChildAt(demo.transferList.indexOf("Window")).performClick();
        assertEquals("Window", prefs.getString("transfer_item_name", null));
        // Window: a 1 s intro and ending around five windows of 5 s.
        assertEquals(1000 + 5 * 5000 + 1000, demo.player.slideshow.getDuration());

        demo.findViewById(R.id.ib_transfer_back).performClick();
        demo.findViewById(R.id.rl_duration).performClick();
        // A bar value of 50 shows 5.0s, so one step is 100 ms. Dragging to 30 therefore saves 3000
        // ms.
        assertEquals(50, demo.durationView.displayTimeSeekBar.getProgress());
        assertEquals("Display time: 5.0s", demo.durationView.displayTimeText.getText().toString());
        drag(demo.durationView.displayTimeSeekBar, 30);
        drag(demo.durationView.transitionTimeSeekBar, 0);
        // A zero bar counts as one 100 ms step.
        assertEquals(3000, prefs.getInt("Window_displaytime", 0));
        assertEquals(100, prefs.getInt("Window_transtime", 0));
        // 100 + 15000 + 100 = 15200 ms: the Window shape with the new times.
        assertEquals(100 + 5 * 3000 + 100, demo.player.slideshow.getDuration());
        // Other types keep their own times.
        assertEquals(0, prefs.getInt("LeftRight_displaytime", 0));

        // Choosing the type again later plays it with the times kept for it.
        demo.findViewById(R.id.ib_duration_back).performClick();
        demo.findViewById(R.id.rl_transfer).performClick();
        demo.transferView.transferStrip.getChildAt(demo.transferList.indexOf("Scale")).performClick();
        // Two photos at 3000 ms and one 1000 ms transition make 7000 ms.
        assertEquals(2 * 3000 + 1000, demo.player.slideshow.getDuration());
        demo.transferView.transferStrip.getChildAt(demo.transferList.indexOf("Window")).performClick();
        // Back on Window, the 3000 and 100 ms kept under its keys apply again.
        assertEquals(100 + 5 * 3000 + 100, demo.player.slideshow.getDuration());
    }

    @Test
    public void aFilterAndASongAreKept() throws Exception {
        DemoActivity demo = open(photos(2));
        demo.findViewById(R.id.rl_filter).performClick();
        demo.filterView.filterStrip.getChildAt(demo.filterList.indexOf("Sepia")).performClick();
        assertEquals("Sepia", demo.filterName);
        // The choice is held both by the screen and by its player.
        assertEquals("Sepia", demo.player.filterName);

        answerMusic(demo, "/music/song.mp3", "Song");
        assertEquals("/music/song.mp3", demo.musicPath);
        assertEquals("/music/song.mp3", demo.player.musicPath);
        // The title from the result appears on the music row.
        assertEquals("Song", text(demo, R.id.movie_music_title));
    }

    /** Taps Music and answers MusicActivity's request the way its list does: the path, then the title. */
    private static void answerMusic(DemoActivity demo, String path, String title) {
        demo.findViewById(R.id.rl_music).performClick();
        ShadowActivity.IntentForResult music = shadowOf(demo).getNextStartedActivityForResult();
        assertEquals("com.base.common.music.MusicActivity", music.intent.getComponent().getClassName());
        assertEquals(2002, music.requestCode);
        shadowOf(demo).receiveResult(music.intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra("audio_data_list", new ArrayList<>(Arrays.asList(path, title))));
        // Cleared so that a later peek or get of the next started activity does not return this
        // music intent.
        shadowOf(demo).clearNextStartedActivities();
    }

    @Test
    public void saveRecordsTheMovieWithItsSongAndOpensTheShareScreen() throws Exception {
        DemoActivity demo = open(photos(2));
        File song = new File(tmp.getRoot(), "song.mp3");
        Process sox = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
                "sine=frequency=440:duration=8", song.getPath()).inheritIO().start();
        assertEquals(0, sox.waitFor());
        answerMusic(demo, song.getPath(), "Tone");

        demo.findViewById(R.id.movie_next).performClick();
        // isBusy is already true straight after the tap, before the recording ends.
        assertTrue(demo.isBusy());
        // While it records, the menus stay shut.
        demo.findViewById(R.id.rl_photo).performClick();
        // null shows the photo menu view was never created.
        assertNull(demo.photoView);

        // The share screen starts only when recording ends, so the test polls for it.
        waitFor(() -> shadowOf(demo).peekNextStartedActivity() != null);
        Intent share = shadowOf(demo).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File movie = new File(share.getStringExtra("extra_output"));
        assertTrue(movie.isFile());
        // Two photos of 2 s and a 1 s move: 5 s of video, and the song's audio under it.
        String probe = ffprobe(movie);
        assertTrue(probe, probe.contains("codec_type=video") && probe.contains("codec_type=audio"));
        // Takes the number after duration=. (?s) lets .* cross line breaks. With only
        // format=duration requested, there is just one such line: the container's.
        double seconds = Double.parseDouble(probe.replaceAll("(?s).*duration=([0-9.]+).*", "$1"));
        // 2 * 2000 + 1000 ms = 5.0 s, allowing 0.2 s either way.
        assertEquals(5.0, seconds, 0.2);
    }

    @Test
    public void aFailedRecordingStaysOnTheScreenAndSaysSo() throws Exception {
        ArrayList<String> paths = photos(1);
        // The file is deleted but its path is still passed, so the screen opens and only the save
        // fails.
        new File(paths.get(0)).delete();
        DemoActivity demo = open(paths);
        demo.findViewById(R.id.movie_next).performClick();
        waitFor(() -> !demo.isBusy());
        // No share screen is started after the failure.
        assertNull(shadowOf(demo).peekNextStartedActivity());
        assertEquals("The slideshow could not be saved", ShadowToast.getTextOfLatestToast());
        // After the failure the player is back to playing.
        assertTrue(demo.player.playing);
    }

    private static String ffprobe(File file) throws Exception {
        // One codec_type= line per stream and one duration= line for the format. noprint_wrappers
        // drops the section headers, and stderr is merged so errors appear in the returned text
        // used as the assert message.
        Process p = new ProcessBuilder("ffprobe", "-v", "error", "-show_entries", "stream=codec_type:format=duration",
                "-of", "default=noprint_wrappers=1", file.getPath()).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(p.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        // Waited for only after the output has been read to the end, so a full pipe cannot block
        // the process.
        p.waitFor();
        return out.toString();
    }

    @Test
    public void anUnknownTransitionShowsAndKeepsNoTimes() throws Exception {
        prefs.edit().putString("transfer_item_name", "Fade").apply();
        DemoActivity demo = open(photos(1));
        demo.findViewById(R.id.rl_duration).performClick();
        // With an unknown stored name, the bars show 20 and 10, which at 100 ms per step is 2.0 s
        // and 1.0 s.
        assertEquals(20, demo.durationView.displayTimeSeekBar.getProgress());
        assertEquals(10, demo.durationView.transitionTimeSeekBar.getProgress());
        drag(demo.durationView.displayTimeSeekBar, 40);
        // Nothing is saved under the unknown name's key.
        assertEquals(0, prefs.getInt("Fade_displaytime", 0));
        // ... and an unknown name plays as LeftRight: one photo, no move.
        assertEquals(4000, demo.player.slideshow.getDuration());
    }

    @Test
    public void theSegmentsFollowTheTypeAndTheNumberOfPhotos() {
        ImageList four = new ImageList(Arrays.asList("a", "b", "c", "d"));
        // Pan: one pan per photo but the last, directions 0, 1, 2 in turn; the last photo scales.
        List<?> pan = DisplayUtilKt.generateSlideshow(four, AnimationType.PAN).segments;
        assertEquals(Arrays.asList(0, 1, 2), Arrays.asList(((PanSegment) pan.get(0)).direction,
                ((PanSegment) pan.get(1)).direction, ((PanSegment) pan.get(2)).direction));
        // Four photos give five pan-list segments in all.
        assertEquals(5, pan.size());
        // Horizontal: n fitted photos, n - 1 moves.
        Slideshow<?> horizontal = DisplayUtilKt.generateSlideshow(four, AnimationType.HORIZONTAL);
        // Four fitted photos and three moves make 7 segments, ending on a fit.
        assertEquals(7, horizontal.segments.size());
        assertTrue(horizontal.segments.get(6) instanceof FitSegment);
        assertEquals(0, ((MoveTransitionSegment) horizontal.segments.get(1)).direction);
        // Each segment's photo index: a fit on photo i, then the move leaving it, so every index
        // but the last appears twice.
        assertEquals(Arrays.asList(0, 0, 1, 1, 2, 2, 3), horizontal.getSegmentImages());
        // Zoom: the first photo starts unzoomed, the next ones where the transition left them.
        List<?> zoom = DisplayUtilKt.generateSlideshow(four, AnimationType.ZOOM).segments;
        assertEquals(1.0f, ((ZoomSegment) zoom.get(0)).fromScale, 0);
        // Index 2 because zooms and transitions alternate: 0 zoom, 1 transition, 2 zoom, and so on
        // up to transition 5.
        assertEquals(1.05f, ((ZoomSegment) zoom.get(2)).fromScale, 0);
        assertTrue(zoom.get(5) instanceof ZoomTransitionSegment);
        // Window always shows five windows: two photos come round again.
        Slideshow<?> window = DisplayUtilKt.createWindowSlideshow(new ImageList(Arrays.asList("a", "b")), 5000, 1000);
        // Seven segments: intro, five windows and ending. With two photos the windows show 0, 1,
        // 0, 1, 0, and the intro and ending use photo 0.
        assertEquals(Arrays.asList(0, 0, 1, 0, 1, 0, 0), window.getSegmentImages());
        // 6010 ms is 10 ms into the second window, after a 1000 ms intro and one 5000 ms window,
        // so photo 1 is shown.
        assertEquals(1, window.getImageAt(1000 + 5000 + 10));
    }

    @Test(expected = IndexOutOfBoundsException.class)
    public void aMoveSlideshowNeedsAPhoto() {
        // An empty list throws rather than giving an empty slideshow.
        DisplayUtilKt.createHorizontalSlideshow(new ImageList(new ArrayList<String>()), 2000, 1000);
    }
}
