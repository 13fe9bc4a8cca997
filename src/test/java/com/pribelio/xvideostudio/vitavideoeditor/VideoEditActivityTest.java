/*
 * Drives the video editor activity under Robolectric with real media files. Helpers make test
 * videos and a photo with ffmpeg, read each video's size and length back with ffprobe, and
 * register those values with the shadow metadata retriever so the editor reads them as it would on
 * a device. Each test opens the editor with an intent carrying the file paths, waits on the main
 * looper until the player exists, and then clicks toolbar views or calls fragment callbacks.
 * Results are checked in the shared static clip list, the total duration, the concatenated source
 * and the preview. The draft tests continue through the draft screen and the home screen, reading
 * draft.json from the app's external files dir.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import com.pribelio.xvideostudio.vitavideoeditor.view.VideoSplitRangeBar;
import android.graphics.SurfaceTexture;
import app.filter.shader.GlFilter;
import app.gl.filterlist.FilterItem;
import app.gl.filterlist.VideoDecoder;
import org.robolectric.android.controller.ActivityController;

import app.model.VideoBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.ShadowToast;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.audio.editor.ImageClipFragment;
import app.audio.editor.RatioFragment;
import app.audio.editor.ScaleFragment;
import app.audio.editor.SpeedFragment;
import app.audio.editor.TrimSplitFragment;
import app.ui.list.VideoListTouchCallback;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import org.json.JSONObject;
import java.nio.file.Files;

import java.time.Duration;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class VideoEditActivityTest {
    /**
     * Application context for intents and file paths. Its external files dir holds both the
     * generated media and the draft.json that the draft tests read back.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    /** Runs a Debian program and returns what it prints. */
    static String run(String... command) throws Exception {
        // Merging stderr into stdout means a single stream holds everything the program prints,
        // and reading it to the end keeps the child from blocking on a full pipe.
        Process process = new ProcessBuilder(command).redirectErrorStream(true).start();
        StringBuilder out = new StringBuilder();
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()))) {
            for (String line; (line = reader.readLine()) != null; ) {
                out.append(line).append('\n');
            }
        }
        // The collected output is the assertion message, so a nonzero exit code fails the test and
        // shows what the program printed. waitFor runs only after the stream has ended.
        assertEquals(out.toString(), 0, process.waitFor());
        // trim drops the newline appended after the last line, so a one-line answer comes back
        // bare.
        return out.toString().trim();
    }

    /**
     * Makes a video with ffmpeg and tells the device's metadata reader (Robolectric's) what
     * ffprobe reads in it: its length in ms, width and height.
     */
    String video(String name, int seconds, String size) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        // The lavfi testsrc source makes a synthetic pattern of the given length and size at 10
        // frames per second, encoded as mpeg4. -y overwrites an existing file of the same name,
        // and -v error keeps the output empty unless something fails.
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "testsrc=duration=" + seconds + ":size=" + size + ":rate=10",
                "-c:v", "mpeg4", file.getPath());
        // With csv=p=0 ffprobe prints the stream line before the format line, and the code relies
        // on that order. Splitting on whitespace gives, for example, probe[0] = "320,240" and
        // probe[1] = "4.000000" for the first clip of openThree.
        String[] probe = run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries", "stream=width,height:format=duration",
                "-of", "csv=p=0:nk=1", file.getPath()).split("\\s+");
        String path = file.getPath();
        // The first comma field of the stream line is the width and the second is the height, both
        // passed on as the text ffprobe printed.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH, probe[0].split(",")[0]);
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT, probe[0].split(",")[1]);
        // ffprobe reports seconds, and the metadata key holds whole milliseconds: "4.000000"
        // becomes 4000, which is the duration the first test expects.
        ShadowMediaMetadataRetriever.addMetadata(path, MediaMetadataRetriever.METADATA_KEY_DURATION,
                String.valueOf(Math.round(Double.parseDouble(probe[1]) * 1000)));
        return path;
    }

    /**
     * Writes one 400x300 red frame, in the format the file extension selects. No metadata is
     * registered for it, unlike video().
     */
    String photo(String name) throws Exception {
        File file = new File(app.getExternalFilesDir(null), name);
        run("ffmpeg", "-v", "error", "-y", "-f", "lavfi", "-i", "color=c=red:s=400x300", "-frames:v", "1", file.getPath());
        return file.getPath();
    }

    /** Lets the main looper run until the condition holds (the player's thread answers in between). */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        // Gives up after 200 rounds, each of which runs the queued main-looper tasks and then
        // sleeps 10 ms so the player's thread can post its answer. That is roughly two seconds
        // plus the time spent idling.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A last idle runs anything posted while the condition turned true. The assertion then
        // fails the test if the condition still does not hold.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(condition.getAsBoolean());
    }

    /** The editor opened last, to close it as Android would. */
    ActivityController<VideoEditActivity> opened;

    /**
     * Passes -1 under "editMode" and the paths under "video_pathList". setup() takes the activity
     * through create, start, resume and visible. The controller is kept in opened so a test can
     * drive the rest of the lifecycle later.
     */
    VideoEditActivity open(ArrayList<String> paths) throws Exception {
        Intent intent = new Intent(app, VideoEditActivity.class);
        intent.putExtra("editMode", -1);
        intent.putStringArrayListExtra("video_pathList", paths);
        opened = Robolectric.buildActivity(VideoEditActivity.class, intent).setup();
        VideoEditActivity editor = opened.get();
        // The player does not exist right after setup, so this waits for it to appear.
        idleUntil(() -> editor.player != null);
        // The player reads the clips as on a device; the tests start from its first frame, at rest.
        editor.player.setPlayWhenReady(false);
        editor.seekTo(0);
        // Runs the work posted by the pause and the seek before the test touches the editor.
        shadowOf(Looper.getMainLooper()).idle();
        return editor;
    }

    /** The editor as the home screen's picker opens it: two videos (4 s, 6 s) and a photo. */
    VideoEditActivity openThree() throws Exception {
        // Resulting timeline: a.mp4 covers 0 to 4000 ms, b.mp4 covers 4000 to 10000 ms, and the
        // photo starts at 10000 ms and runs for IMAGE_CLIP_DURATION.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(video("a.mp4", 4, "320x240"));
        paths.add(video("b.mp4", 6, "240x320"));
        paths.add(photo("c.png"));
        return open(paths);
    }

    /**
     * Reads the editor's static list, so it shows the state of whichever editor changed it last.
     * The tests that open a second editor clear the list first.
     */
    static VideoBean clip(int index) {
        return VideoEditActivity.videoBeanList.get(index);
    }

    /**
     * Idles after the click so that work the click handler posted has run before the next
     * assertion.
     */
    static void click(android.app.Activity editor, int id) {
        editor.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a clip in the clip strip under the preview. */
    static void selectInStrip(VideoEditActivity editor, int index) {
        // Under Robolectric a RecyclerView has no view holders until it is measured and laid out.
        // A 1080x200 layout binds the items so findViewHolderForAdapterPosition can return the
        // tapped row.
        RecyclerView strip = editor.findViewById(R.id.rv_videolist);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 200);
        strip.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.img_clip_item).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensWithThreeClipsInTheStrip() throws Exception {
        VideoEditActivity editor = openThree();
        // Checks what the editor built from the registered metadata. The first clip lasts 4000 ms
        // with ratio 320/240 ≈ 1.333, the second spans 6000 ms on the timeline, and the third is
        // marked as an image.
        assertEquals(3, VideoEditActivity.videoBeanList.size());
        assertEquals(4000, clip(0).duration);
        assertEquals(320f / 240f, clip(0).originalRatio, 0.001f);
        assertEquals(6000, clip(1).timelineEnd - clip(1).timelineStart);
        assertTrue(clip(2).isImage);
        assertEquals(4000 + 6000 + VideoEditActivity.IMAGE_CLIP_DURATION, VideoBean.totalDuration);
        RecyclerView strip = editor.findViewById(R.id.rv_videolist);
        assertEquals(3, strip.getAdapter().getItemCount());
        // One player source per clip, matching the three strip items.
        assertEquals(3, editor.concatenatedSource.getSize());
    }

    @Test
    public void trimCutsTheClipToTheHandles() throws Exception {
        VideoEditActivity editor = openThree();
        // No clip has been selected yet, so the trim applies to clip 0, a.mp4.
        click(editor, R.id.ll_trim_layout);
        TrimSplitFragment trim = editor.trimSplitFragment;
        assertTrue(trim.isVisible());
        // The trim bar reports its handles as the user drags them.
        trim.onLeftHandleMoved(1000);
        trim.onRightHandleMoved(3000);
        trim.confirmButton.performClick();
        // Handles at 1000 and 3000 give a duration of 3000 − 1000 = 2000 ms. The next clip's
        // timeline start therefore moves from 4000 to 2000.
        idleUntil(() -> clip(0).duration == 2000);
        assertEquals(1000, clip(0).startTimeInUrl);
        assertEquals(3000, clip(0).endTimeInUrl);
        assertEquals(1000, clip(0).trimStartTime);
        assertEquals(2000, clip(1).timelineStart);
        // Trimming again from 500 moves the cut in the file back by the 500 ms the handle moved.
        click(editor, R.id.ll_trim_layout);
        trim.onLeftHandleMoved(500);
        trim.onRightHandleMoved(3000);
        trim.confirmButton.performClick();
        // The left handle at 500 and the right at 3000 read as file times, giving a start of 500
        // and a duration of 3000 − 500 = 2500.
        idleUntil(() -> clip(0).duration == 2500);
        assertEquals(500, clip(0).startTimeInUrl);
        assertEquals(3000, clip(0).endTimeInUrl);
    }

    @Test
    public void splitMakesTwoClipsOfOne() throws Exception {
        VideoEditActivity editor = openThree();
        // Selects b.mp4 (6000 ms). editMode 1 is the value the fragment holds after the split
        // button.
        selectInStrip(editor, 1);
        click(editor, R.id.ll_split_layout);
        TrimSplitFragment split = editor.trimSplitFragment;
        assertEquals(1, split.editMode);
        // The split bar reports where its marker stands.
        split.onTrimPositionChanged(2500);
        split.confirmButton.performClick();
        // Advances the looper clock by 60 ms so that work posted with a delay can run before the
        // polling starts.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(60));
        // The head goes in first, then the tail, then the clip leaves: four clips and sources.
        idleUntil(() -> editor.concatenatedSource.getSize() == 4 && VideoEditActivity.videoBeanList.size() == 4
                && clip(2).duration == 3500);
        // A marker at 2500 splits the 6000 ms clip into a 2500 ms head and a 3500 ms tail. The
        // tail reads 2500..6000 of the same file and starts on the timeline at 4000 + 2500 = 6500.
        assertEquals(2500, clip(1).duration);
        assertEquals(3500, clip(2).duration);
        assertEquals(2500, clip(2).startTimeInUrl);
        assertEquals(6000, clip(2).endTimeInUrl);
        assertEquals(clip(1).mediaPath, clip(2).mediaPath);
        assertEquals(4000 + 2500, clip(2).timelineStart);
        // Each half opens the trim bar at its own part of the file, and the tail trims to the handles.
        assertEquals(2500, clip(1).trimEndTime);
        selectInStrip(editor, 2);
        click(editor, R.id.ll_trim_layout);
        // The trim bar for the tail opens on the tail's own file range, 2500..6000. Moving the
        // left handle to 3000 leaves 6000 − 3000 = 3000 ms.
        assertEquals(2500, split.trimRangeBar.trimStartTime);
        assertEquals(6000, split.trimRangeBar.trimEndTime);
        split.onLeftHandleMoved(3000);
        split.confirmButton.performClick();
        idleUntil(() -> clip(2).duration == 3000);
        assertEquals(3000, clip(2).startTimeInUrl);
        assertEquals(6000, clip(2).endTimeInUrl);
    }

    @Test
    public void theSplitMarkerReportsTheTimeWhereItComesToRest() throws Exception {
        VideoEditActivity editor = openThree();
        selectInStrip(editor, 1);
        click(editor, R.id.ll_split_layout);
        VideoSplitRangeBar bar = editor.trimSplitFragment.splitRangeBar;
        // The marker starts at the clip's head; a drag of half the range takes it to the middle.
        bar.splitViewMiddle = bar.timeToPx(0);
        // The layout gives the bar a size, so the marker's rect and rangeWidth have values for the
        // touch events to use.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        float x = bar.splitViewRect.centerX();
        float y = bar.splitViewRect.centerY();
        long now = SystemClock.uptimeMillis();
        // The down event lands on the marker's centre, and the move keeps the same down time and
        // comes 50 ms later, as one gesture.
        bar.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        bar.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_MOVE, x + bar.rangeWidth / 2, y, 0));
        // Half the range of a 6000 ms clip is 3000 ms. The 30 ms tolerance absorbs pixel-to-time
        // rounding.
        assertEquals(3000, editor.trimSplitFragment.currentPosition, 30);
    }

    @Test
    public void aClipOfOneSecondOrLessIsNotSplit() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // A clip made with duration 1 s is enough to produce the too-short toast, and the split
        // fragment then stays hidden.
        paths.add(video("short.mp4", 1, "320x240"));
        VideoEditActivity editor = open(paths);
        click(editor, R.id.ll_split_layout);
        assertEquals("Clip is too short to Split", ShadowToast.getTextOfLatestToast());
        assertFalse(editor.trimSplitFragment.isVisible());
    }

    @Test
    public void dragReordersAndDeleteRemovesClips() throws Exception {
        VideoEditActivity editor = openThree();
        String first = clip(0).mediaPath;
        RecyclerView strip = editor.findViewById(R.id.rv_videolist);
        selectInStrip(editor, 0);
        // The clip strip's drag: a long press picks the clip up, the drop puts it at index 2.
        editor.currentIndex = 0;
        VideoListTouchCallback drag = new VideoListTouchCallback(editor.sectionVideoAdapter);
        drag.activityHost = editor;
        RecyclerView.ViewHolder held = strip.findViewHolderForAdapterPosition(0);
        // onMove carries the held row from index 0 to index 2, and clearView ends the drag, after
        // which the editor applies the new order.
        drag.onMove(strip, held, strip.findViewHolderForAdapterPosition(2));
        drag.clearView(strip, held);
        idleUntil(() -> clip(2).mediaPath.equals(first));
        // The new order is b.mp4, the photo, a.mp4. a.mp4 starts at 6000 + IMAGE_CLIP_DURATION,
        // after b's 6000 ms and the photo.
        assertTrue(clip(0).mediaPath.endsWith("b.mp4"));
        assertTrue(clip(1).isImage);
        assertEquals(6000 + VideoEditActivity.IMAGE_CLIP_DURATION, clip(2).timelineStart);

        selectInStrip(editor, 1);
        // Deletes the photo at index 1.
        click(editor, R.id.ll_delete_layout);
        // The clip leaves the list at once, the player's source and the timeline follow.
        idleUntil(() -> VideoEditActivity.videoBeanList.size() == 2 && editor.concatenatedSource.getSize() == 2);
        idleUntil(() -> clip(1).timelineStart == 6000);
        assertTrue(clip(0).mediaPath.endsWith("b.mp4"));
        assertEquals(first, clip(1).mediaPath);
        assertEquals(6000 + 4000, VideoBean.totalDuration);
    }

    @Test
    public void theLastClipIsNeverDeleted() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("only.png"));
        VideoEditActivity editor = open(paths);
        // With a single photo the delete button leaves the list at one clip.
        click(editor, R.id.ll_delete_layout);
        assertEquals(1, VideoEditActivity.videoBeanList.size());
    }

    @Test
    public void pictureDurationSpeedScaleAndRatio() throws Exception {
        VideoEditActivity editor = openThree();
        // A picture has a duration button where a video has trim and split.
        selectInStrip(editor, 2);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_duration_layout).getVisibility());
        assertEquals(View.GONE, editor.findViewById(R.id.ll_trim_layout).getVisibility());
        click(editor, R.id.ll_duration_layout);
        ImageClipFragment duration = editor.imageClipFragment;
        assertTrue(duration.isVisible());
        // The seek bar counts seconds and starts at 3. Moving it to 5 gives a 5000 ms clip, so the
        // photo now ends at 4000 + 6000 + 5000 = 15000.
        assertEquals(3f, duration.seekBar.getProgressFloat(), 0.01f);
        duration.onProgressChanged(duration.seekBar, 5, 5f, true);
        duration.confirmButton.performClick();
        idleUntil(() -> clip(2).duration == 5000);
        assertEquals(4000 + 6000 + 5000, clip(2).timelineEnd);

        click(editor, R.id.ll_speed_layout);
        SpeedFragment speed = editor.speedFragment;
        assertTrue(speed.isVisible());
        // Index 1.5 on the speed scale reads "2.0x". Confirming sets both the editor's speed and
        // the player's playback speed to 2.
        speed.scaleView.setNowIndex(1.5f);
        assertEquals("2.0x", speed.speedLabel.getText().toString());
        speed.confirmButton.performClick();
        assertEquals(2f, editor.videoSpeed, 0f);
        assertEquals(2f, editor.player.getPlaybackParameters().speed, 0f);

        click(editor, R.id.ll_scale_layout);
        ScaleFragment scale = editor.scaleFragment;
        // The scale and translate bars move the preview's texture view as they change, before any
        // confirm.
        scale.scaleSeekBar.setProgress(1.5f);
        scale.translateXSeekBar.setProgress(40f);
        GlPlayerView preview = editor.findViewById(R.id.player_view_mp);
        assertEquals(1.5f, preview.textureView.getScaleX(), 0.01f);
        assertEquals(40f, preview.textureView.getTranslationX(), 0.5f);
        // Confirming stores the scale under "scale_value" and sets "is_change_value" in the
        // default shared preferences.
        scale.confirmButton.performClick();
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(editor);
        assertEquals(1.5f, prefs.getFloat("scale_value", 0f), 0.01f);
        assertTrue(prefs.getBoolean("is_change_value", false));

        click(editor, R.id.ll_ratio_layout);
        RatioFragment ratio = editor.ratioFragment;
        ratio.requireView().findViewById(R.id.fl_16_9).performClick();
        ratio.requireView().findViewById(R.id.iv_ratio_confirm).performClick();
        // The 16:9 choice is applied to every clip, both the name and the 16/9 ratio.
        for (VideoBean bean : VideoEditActivity.videoBeanList) {
            assertEquals("16:9", bean.ratioName);
            assertEquals(16f / 9f, bean.ratio, 0.001f);
        }
        // "Original" gives each clip its own shape back.
        click(editor, R.id.ll_ratio_layout);
        // Original restores each clip's own shape: 320/240 for a.mp4 and 240/320 for b.mp4.
        ratio.requireView().findViewById(R.id.fl_orifinal).performClick();
        ratio.requireView().findViewById(R.id.iv_ratio_confirm).performClick();
        assertEquals(320f / 240f, clip(0).ratio, 0.001f);
        assertEquals(240f / 320f, clip(1).ratio, 0.001f);
    }

    @Test
    public void thePreviewDrawsOnItsRenderThroughTheExportsStagesInTheChosenRatio() throws Exception {
        VideoEditActivity editor = openThree();
        GlPlayerView preview = editor.findViewById(R.id.player_view_mp);
        // The device makes the texture view's surface: the render thread sets up the decoder on it.
        preview.textureView.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 320, 198);
        idleUntil(() -> preview.videoDecoder != null && preview.frameReady);
        VideoDecoder decoder = preview.videoDecoder;
        // assertSame proves the decoder holds the view's own filter lists rather than copies. A
        // filter added to a list on the view is therefore seen by the decoder's stage.
        assertSame(preview.imageTypeVideoFilterList, decoder.inputFilters);
        assertSame(preview.fxFilterList, decoder.effectFilters);
        assertSame(preview.adjustFilterList, decoder.adjustFilters);
        assertSame(preview.transitionFilterList, decoder.transitionFilters);
        assertSame(preview.artFxFilterList, decoder.frameTransitionFilters);
        // An effect held from 1 s to 3 s is the effect stage's for that range alone.
        FilterItem fx = preview.addFxFilter(1000, 3000, new GlFilter());
        assertSame(fx, decoder.effectFilters.filters.get(0));
        assertTrue(fx.covers(2000));
        assertFalse(fx.covers(3500));

        // 16:9 on the first clip (320x240) in a 320x198 preview: the container keeps the width,
        // the clip's 4:3 frame stands in the middle three quarters of the texture.
        preview.layout(0, 0, 320, 198);
        click(editor, R.id.ll_ratio_layout);
        editor.ratioFragment.requireView().findViewById(R.id.fl_16_9).performClick();
        editor.ratioFragment.requireView().findViewById(R.id.iv_ratio_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(16f / 9f, decoder.videoRenderer.ratio, 0.001f);
        assertEquals(180, preview.containerLayout.getLayoutParams().height);
        assertEquals(0.125f, decoder.videoRenderer.textureRect[0], 0.01f);
        assertEquals(0.875f, decoder.videoRenderer.textureRect[2], 0.01f);

        // Closing the editor ends the render thread.
        opened.pause().stop().destroy();
        idleUntil(() -> !preview.renderThread.isAlive());
    }

    @Test
    public void backKeepsADraftThatReopensWithTheSameClips() throws Exception {
        VideoEditActivity editor = openThree();
        click(editor, R.id.ll_trim_layout);
        editor.trimSplitFragment.onLeftHandleMoved(1000);
        editor.trimSplitFragment.onRightHandleMoved(3000);
        editor.trimSplitFragment.confirmButton.performClick();
        idleUntil(() -> clip(0).duration == 2000);
        // The copy holds the same bean objects, so their values can still be read after the static
        // list is cleared below.
        ArrayList<VideoBean> before = new ArrayList<>(VideoEditActivity.videoBeanList);
        click(editor, R.id.edit_back);
        // Back finishes the editor and writes a draft, which the draft screen then lists.
        assertTrue(editor.isFinishing());

        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, drafts.adapter.getItemCount());
        // The title "a" matches the first clip's file name, a.mp4, without its extension, and the
        // stored URL is that clip's path.
        assertEquals("a", drafts.draftTitles.get(0));
        assertEquals(before.get(0).mediaPath, drafts.videoUrls.get(0));
        drafts.draftList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item).performClick();
        // Tapping the draft starts the editor with "video_source" set to "draft". That intent is
        // then used to rebuild the editor.
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        assertEquals("draft", reopen.getStringExtra("video_source"));

        // Clearing the static list means the reopened editor's clips can come only from the draft.
        VideoEditActivity.videoBeanList.clear();
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, reopen).setup().get();
        idleUntil(() -> again.player != null);
        assertEquals(3, VideoEditActivity.videoBeanList.size());
        for (int i = 0; i < 3; i++) {
            assertEquals(before.get(i).mediaPath, clip(i).mediaPath);
            assertEquals(before.get(i).duration, clip(i).duration);
            assertEquals(before.get(i).startTimeInUrl, clip(i).startTimeInUrl);
        }
        // Saving the opened draft again writes over its own entry.
        click(again, R.id.edit_back);
        JSONObject saved = new JSONObject(new String(Files.readAllBytes(new File(app.getExternalFilesDir(null), "draft.json").toPath())));
        assertEquals(1, saved.getInt("draftSize"));
        assertEquals(3, saved.getJSONObject(reopen.getStringExtra("draftIndex")).getInt("videoSize"));
    }

    @Test
    public void aProjectWithThePlaceholderVideoIsNotKept() throws Exception {
        // Only the parent folder is created. The clip's path is then pointed at
        // emptyVideo/empty.mp4, and back writes no draft.json.
        File empty = new File(app.getExternalFilesDir(null), "emptyVideo/empty.mp4");
        empty.getParentFile().mkdirs();
        ArrayList<String> paths = new ArrayList<>();
        paths.add(photo("p.png"));
        VideoEditActivity editor = open(paths);
        clip(0).mediaPath = empty.getPath();
        click(editor, R.id.edit_back);
        assertFalse(new File(app.getExternalFilesDir(null), "draft.json").exists());
    }

    @Test
    public void theHomeScreensDraftOpensTheNewestDraft() throws Exception {
        ArrayList<String> first = new ArrayList<>();
        first.add(photo("older.png"));
        // Two drafts are saved in turn, the older photo first and then the newer one.
        click(open(first), R.id.edit_back);
        ArrayList<String> second = new ArrayList<>();
        second.add(photo("newer.png"));
        click(open(second), R.id.edit_back);

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(home, R.id.draft_item);
        // Advances the looper clock a full second so that a delayed start of the editor has run.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        Intent intent = shadowOf(home).getNextStartedActivity();
        // The home screen's intent carries no "draftIndex", yet the editor it opens holds the
        // newer photo.
        assertEquals(null, intent.getStringExtra("draftIndex"));
        VideoEditActivity.videoBeanList.clear();
        VideoEditActivity editor = Robolectric.buildActivity(VideoEditActivity.class, intent).setup().get();
        idleUntil(() -> editor.player != null);
        assertEquals(second.get(0), clip(0).mediaPath);
    }
}
