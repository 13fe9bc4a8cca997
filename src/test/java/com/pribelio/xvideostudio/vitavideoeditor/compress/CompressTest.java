/*
 * Robolectric tests of the compress screen opened from the home screen, using real ffmpeg and
 * ffprobe processes to make input media and to measure the outputs. setUp registers media rows,
 * creates a media folder and starts MainActivity, then waits for it to stage its empty
 * placeholders. Video tests go through openVideo and compress: a media row is added, the clip is
 * tapped in the video tab, a quality is chosen, and the file handed to ShareActivity is returned.
 * idleUntil does all the waiting by advancing the main looper and sleeping, and fails after 90 s
 * of real time. The commands run by bare name, so ffmpeg and ffprobe must be on the machine's
 * PATH.
 */
package com.pribelio.xvideostudio.vitavideoeditor.compress;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.v4.MusicCompressFragment;
import app.common.dialog.CompressQualityDialog;
import app.media.utils.MediaUtils;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoTrimRangeBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.function.BooleanSupplier;

/** The compress screen from the home button: a video to a smaller size, whole or a kept range; a song to a lower bitrate. */
@RunWith(RobolectricTestRunner.class)
public class CompressTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private File media;
    private MainActivity main;

    @Before
    public void setUp() {
        MediaRows.register();
        media = new File(Environment.getExternalStorageDirectory(), "media");
        media.mkdirs();
        // setup takes MainActivity through create, start, resume and visible, which starts its
        // staging of the placeholder files.
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The home screen stages the empty placeholders that the compress steps copy first.
        File staged = new File(app.getExternalFilesDir(null), "emptyVideo");
        // Tests copy these placeholders, so every test waits until both files exist.
        idleUntil(() -> new File(staged, "empty.mp3").exists() && new File(staged, "empty.mp4").exists());
    }

    @Test
    public void videoCompressesToTheChosenSize() throws Exception {
        File clip = video("clip.mp4");
        File output = compress(openVideo(clip), 0);
        // 640P: the short side becomes 640, the long side keeps the ratio; the bitrate drops to 60%.
        assertEquals("1138,640", probe(output, "v:0", "stream=width,height"));
        assertTrue(output.length() < clip.length());
        // The whole 3 s clip is kept, within 0.2 s.
        assertEquals(3.0, Double.parseDouble(probe(output, null, "format=duration")), 0.2);
    }

    @Test
    public void videoKeepsTheChosenRange() throws Exception {
        File clip = video("clip.mp4");
        VideoCompressActivity activity = openVideo(clip);
        // The trim bar reports its handles: keep 1 s to 2 s.
        activity.onLeftHandleMoved(1000);
        activity.onRightHandleMoved(2000);
        // Quality step 2 keeps the source's 1920x1080 size.
        File output = compress(activity, 2);
        assertEquals("1920,1080", probe(output, "v:0", "stream=width,height"));
        // The kept range and the 100 ms the runnable adds.
        assertEquals(1.1, Double.parseDouble(probe(output, null, "format=duration")), 0.15);
        assertTrue(output.length() < clip.length());
    }

    @Test
    public void aSecondCompressScalesTheClipsBitrateAgain() throws Exception {
        VideoCompressActivity activity = openVideo(video("clip.mp4"));
        // The bitrate is read once the probe has run, before any compress.
        long probed = activity.bitrate;
        // Medium twice on the same screen: each time 60% of the clip's bitrate, which stays as probed.
        for (int i = 0; i < 2; i++) {
            activity.findViewById(R.id.btn_compress).performClick();
            ShadowDialog.getLatestDialog().findViewById(R.id.text_ok).performClick();
            // Waits for the progress dialog to close before the next round, so the two compresses
            // never overlap.
            idleUntil(() -> !activity.progressDialog.isShowing());
        }
        assertEquals(probed, activity.bitrate);
    }

    @Test
    public void aTapOnTheKeptRangeLeavesThePlayheadToDrag() throws Exception {
        VideoCompressActivity activity = openVideo(video("clip.mp4"));
        VideoTrimRangeBar bar = activity.trimRangeBar;
        // A quick tap on the kept range, and a second later the playhead dragged to 2.5 s.
        int y = bar.scrollPanelRect.centerY();
        // The tap at the 1500 ms position of the kept range uses the bar's own time-to-pixel
        // mapping.
        touch(bar, MotionEvent.ACTION_DOWN, bar.timeToPixel(1500), y);
        touch(bar, MotionEvent.ACTION_UP, bar.timeToPixel(1500), y);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        int x = bar.progressRect.centerX();
        // The drag starts on the playhead's centre, after a second of looper time has passed since
        // the tap.
        touch(bar, MotionEvent.ACTION_DOWN, x, y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.timeToPixel(2500), y);
        touch(bar, MotionEvent.ACTION_MOVE, bar.timeToPixel(2500), y);
        // The player's position must follow the drag to 2500 ms, within 50 ms.
        assertEquals(2500, activity.player.getCurrentPosition(), 50);
    }

    /**
     * Calls onTouchEvent directly, without dispatch. The current uptime serves as both down time
     * and event time.
     */
    private static void touch(View bar, int action, int x, int y) {
        long now = SystemClock.uptimeMillis();
        bar.onTouchEvent(MotionEvent.obtain(now, now, action, x, y, 0));
    }

    @Test
    public void songCompressesToTheChosenBitrateAndChannels() throws Exception {
        File song = new File(media, "song.mp3");
        // A 3 s stereo 44.1 kHz sine at 320 kbit/s, well above the 64k chosen later.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "sine=duration=3", "-ac", "2", "-ar", "44100",
                "-b:a", "320k", song.getPath());
        // The media row gives the song a 3000 ms duration for the music list.
        MediaRows.addAudio(song.getPath(), 3000);
        CompressActivity compress = openCompress();
        // Page 1 of the pager is the music list.
        compress.viewPager.setCurrentItem(1);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        MusicCompressFragment page = compress.musicListFragment;
        // ShadowMediaPlayer only prepares sources that have registered info: a 3000 ms duration
        // with no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, MediaUtils.getAudioMediaUri(app, song.getPath())),
                new ShadowMediaPlayer.MediaInfo(3000, 0));
        RecyclerView list = page.musicList;
        // The first tap on the row is what shows its tv_use button, checked just below.
        list.findViewHolderForAdapterPosition(0).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        View use = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_use);
        assertEquals(View.VISIBLE, use.getVisibility());
        use.performClick();
        // Waits until the staged copy is as long as the song, so the dialog works on a complete
        // file.
        idleUntil(() -> page.tempInputPath != null && new File(page.tempInputPath).length() == song.length());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.channel_mono).performClick();
        dialog.findViewById(R.id.sample_22hz).performClick();
        dialog.findViewById(R.id.bit_64).performClick();
        // The count is reset so that only toasts shown after save are counted.
        ShadowToast.reset();
        dialog.findViewById(R.id.save).performClick();
        idleUntil(() -> ShadowToast.shownToastCount() > 0);
        assertEquals("Compressed music successfully", ShadowToast.getTextOfLatestToast());
        File output = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC), "VideoEditor/song.mp3");
        // The expected value reads as sample rate 22050, then 1 channel, then 64000 bit/s, which
        // is ffprobe's own field order rather than the order requested.
        assertEquals("22050,1,64000", probe(output, "a:0", "stream=channels,sample_rate,bit_rate"));
    }

    private CompressActivity openCompress() {
        // Tapping the home button only queues the intent; the activity is built from it by hand.
        main.findViewById(R.id.home_compress).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals(CompressActivity.class.getName(), intent.getComponent().getClassName());
        CompressActivity compress = Robolectric.buildActivity(CompressActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return compress;
    }

    /** Taps the video in the video tab and opens the screen it starts, once its copy is staged. */
    private VideoCompressActivity openVideo(File clip) throws Exception {
        // The returned row id forms the content URI under which the first frame is registered
        // below.
        long id = MediaRows.add(clip.getPath(), 1700000000L, 3000);
        CompressActivity compress = openCompress();
        // The video list fills in asynchronously, so the test waits for its adapter before
        // tapping.
        idleUntil(() -> compress.videoListFragment.adapter != null);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        compress.videoListFragment.recyclerView.findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent open = shadowOf(compress).getNextStartedActivity();
        // The intent must carry the tapped clip's path.
        assertEquals(clip.getPath(), open.getStringExtra("saved_media_file"));
        // The device decodes the first frame: 1920x1080.
        ShadowMediaMetadataRetriever.addFrame(app, Uri.parse("content://media/external/video/media/" + id), 1,
                Bitmap.createBitmap(1920, 1080, Bitmap.Config.ARGB_8888));
        // Only create runs at first, so the input copy can finish before start and resume.
        ActivityController<VideoCompressActivity> controller = Robolectric.buildActivity(VideoCompressActivity.class, open).create();
        VideoCompressActivity activity = controller.get();
        // Continues only once the copy is as long as the source clip.
        idleUntil(() -> activity.inputCopyPath != null && new File(activity.inputCopyPath).length() == clip.length());
        controller.start().resume().visible();
        // The probe has given the duration and the range is the whole clip.
        idleUntil(() -> activity.rightTime != 0);
        return activity;
    }

    /** Chooses a resolution step (bitrate stays Medium) in the quality dialog and returns the file the share screen gets. */
    private File compress(VideoCompressActivity activity, int quality) {
        activity.findViewById(R.id.btn_compress).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((CompressQualityDialog) dialog).qualitySeekBar.setProgress(quality);
        // text_ok confirms the dialog with the quality step just set.
        dialog.findViewById(R.id.text_ok).performClick();
        // peekNextStartedActivity leaves the intent queued, and getNextStartedActivity then
        // consumes it.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        Intent share = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShareActivity.class.getName(), share.getComponent().getClassName());
        File output = new File(share.getStringExtra("extra_output"));
        assertTrue(output.getPath(), output.exists());
        return output;
    }

    /** A 3 s 1920x1080 video at a high bitrate, with sound. */
    private File video(String name) throws Exception {
        File file = new File(media, name);
        // 10 fps test pattern at 4 Mbit/s. -shortest ends the file with the shorter of video and
        // sine.
        run("ffmpeg", "-y", "-v", "error", "-f", "lavfi", "-i", "testsrc=duration=3:size=1920x1080:rate=10",
                "-f", "lavfi", "-i", "sine=duration=3", "-pix_fmt", "yuv420p", "-b:v", "4M", "-shortest", file.getPath());
        return file;
    }

    private static String probe(File file, String stream, String entries) throws Exception {
        // A null stream falls back to the first video selector v. csv=p=0 prints bare
        // comma-separated values without the section name.
        return run("ffprobe", "-v", "error", "-select_streams", stream == null ? "v" : stream, "-show_entries", entries,
                "-of", "csv=p=0", file.getPath()).trim();
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout, so a failing command's message becomes the assertion
        // message. The output is read before waitFor, so a full pipe cannot stall the process.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        String output = new String(process.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        assertEquals(output, 0, process.waitFor());
        return output;
    }

    private static void idleUntil(BooleanSupplier done) {
        // The deadline is in real time, not looper time, because the work runs on other threads
        // and in external processes.
        long end = System.currentTimeMillis() + 90000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // BooleanSupplier-based waiting declares no checked exception, so an interrupt
                // fails the test as an AssertionError.
                throw new AssertionError(e);
            }
        }
    }
}
