/*
 * Robolectric tests that drive the editor's animation panel. They pick a Lottie animation, confirm
 * or cancel it, tap its handle on the tracks, move its span, play it back and save, then check the
 * views, the timeline handles and the export state that result. Each test opens the editor on one
 * generated 4-second 320x240 video through a helper `VideoEditActivityTest` instance, and lays out
 * the content view so that touch points and handle rectangles have real coordinates. The main
 * looper is idled after clicks so that posted fragment and view work runs before the asserts. Two
 * things are static and shared between tests, `VideoEditActivity.bubbleStates` and the
 * `content.server` system property, so the tests that use them reset them.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.os.Looper;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import app.anim2.BubbleView;
import app.common.dialog.StickerView2;
import app.editor.model.StickerInfo;
import app.audio.editor.AnimationEditFragment;
import app.audio.editor.AnimationPagerFragment;
import app.audio.editor.NetAnimationFragment;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.MultiTrackProgressRecyclerView;
import com.pribelio.xvideostudio.vitavideoeditor.view.SlidingTabLayout;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Lottie animations from the editor's Animate button, on the multi-track timeline and in playback. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditAnimationTest {
    /**
     * Used only for its `video` and `open` helpers. Its own tests are not run from here.
     */
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();

    /**
     * Lays out after the animate click, because that click adds the panel's views. The 1080x1920
     * size gives pagers and lists a real area to place their items in.
     */
    VideoEditActivity openAnimationPanel() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(editorTest.video("a.mp4", 4, "320x240"));
        VideoEditActivity editor = editorTest.open(paths);
        VideoEditActivityTest.click(editor, R.id.ll_animate_layout);
        assertTrue(editor.animationMenuFragment.isVisible());
        layout(editor.findViewById(android.R.id.content), 1080, 1920);
        return editor;
    }

    /**
     * Measures with EXACTLY specs, so the view takes exactly width x height, and places it at the
     * origin. It then idles the looper so that work posted during layout has run before the caller
     * asserts.
     */
    static void layout(View view, int width, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, width, height);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Builds a single-pointer event with no meta state, using the same time for down and event.
     * `obtain` takes events from a pool, so the event is recycled once it has been dispatched.
     */
    static void touch(View view, int action, float x, float y) {
        long now = SystemClock.uptimeMillis();
        MotionEvent event = MotionEvent.obtain(now, now, action, x, y, 0);
        view.dispatchTouchEvent(event);
        event.recycle();
    }

    @Test
    public void anAssetAnimationGoesOnTheTracksMovesInTimeAndPlaysInItsSpan() throws Exception {
        VideoEditActivity editor = openAnimationPanel();
        ViewPager pager = editor.animationMenuFragment.getView().findViewById(R.id.vp_animation);
        // Page 0 of the pager. Tapping its first row below puts on the bundled asset animation.
        AnimationPagerFragment page = (AnimationPagerFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        VideoEditStickerTest.tap(page.recyclerView, 0, R.id.iv_animation);

        BubbleView animation = (BubbleView) editor.stickerList.get(0);
        assertEquals(editor.animationLayout, animation.getParent());
        assertEquals("lottie_animation_json/in_out/anim_in_01.json", animation.getAnimationAssetPath());
        // One round of the bundled animation: 30 frames at 30 fps, as Lottie counts them.
        assertEquals(999, animation.getOneRoundDuration());
        // It goes on at the playhead, for one round.
        assertEquals(editor.getCurrentPosition(), animation.getStartTime());
        // With the playhead at 0 the span is 0..999.
        assertEquals(animation.getStartTime() + 999, animation.getEndTime());
        MultiTrackProgressRecyclerView tracks = editor.multiTrackEditFragment.progressRecyclerView;
        // The track handle keeps a reference to the same view, which is how later moves of the
        // handle reach the animation.
        assertEquals(animation, tracks.bubbleHandles.get(0).getBaseImageView());

        // Confirm: the multi-track timeline shows under the preview.
        editor.animationMenuFragment.getView().findViewById(R.id.iv_animation_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, editor.findViewById(R.id.double_track_layout).getVisibility());
        assertEquals(1, editor.animationCount);

        // Back to the menus; a tap on the animation's handle on the tracks opens the sticker timeline.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        shadowOf(Looper.getMainLooper()).idle();
        // The tracks are laid out on their own so that `handleRect` has screen coordinates. A down
        // followed by an up at its centre counts as a tap on the handle.
        layout(tracks, 1080, 400);
        float x = tracks.handleRect.centerX(), y = tracks.handleRect.centerY();
        touch(tracks, MotionEvent.ACTION_DOWN, x, y);
        touch(tracks, MotionEvent.ACTION_UP, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerEditFragment.isVisible());

        // There its span is moved to 1 s .. 3 s.
        BubbleHandleView handle = editor.stickerEditFragment.progressRecyclerView.bubbleViews.get(0);
        assertEquals(animation, handle.getBaseImageView());
        // Called directly with millisecond bounds, in place of dragging the handle's edges.
        editor.stickerEditFragment.onBubbleRangeMoved(handle, 1000, 3000);
        assertEquals(1000, animation.getStartTime());
        assertEquals(3000, animation.getEndTime());

        // The playback loop shows it in its span only, looping one round a second.
        CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        // The checks below read the player's position through `updateProgress`, so the test first
        // waits for the player to reach STATE_READY.
        VideoEditActivityTest.idleUntil(() -> editor.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        editor.player.seekTo(2500);
        control.updateProgress();
        assertEquals(View.VISIBLE, animation.getVisibility());
        // 2500 ms is 1500 ms into the 1000..3000 span. At one round a second that is half a round,
        // so the progress is 0.5.
        assertEquals(0.5f, animation.progress, 0.01f);
        editor.player.seekTo(3500);
        control.updateProgress();
        // 3500 ms is past the 3000 ms end, so the animation is hidden.
        assertEquals(View.GONE, animation.getVisibility());

        // The save button hands it to the export as a layer state: its span and asset.
        VideoEditActivity.bubbleStates.clear();
        VideoEditActivityTest.click(editor, R.id.edit_save);
        assertEquals(1, VideoEditActivity.bubbleStates.size());
        assertEquals("lottie_animation_json/in_out/anim_in_01.json", VideoEditActivity.bubbleStates.get(0).label);
        // The start and end times are compared as boxed `Long` objects, so the expected value is
        // boxed too.
        assertEquals(Long.valueOf(1000), VideoEditActivity.bubbleStates.get(0).startTime);
        assertEquals(Long.valueOf(3000), VideoEditActivity.bubbleStates.get(0).endTime);
        VideoEditActivity.bubbleStates.clear();
    }

    @Test
    public void anAnimationsHandleStaysAtItsStartOnceTheShownTracksFillWithFrames() throws Exception {
        VideoEditActivity editor = openAnimationPanel();
        // The flag is false here; the missing-file test passes true with a file path instead of an
        // asset path.
        editor.animationMenuFragment.addAnimationSticker("lottie_animation_json/in_out/anim_in_01.json", false, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        editor.animationMenuFragment.getView().findViewById(R.id.iv_animation_confirm).performClick();
        // the tracks, shown, lay the video's frames out under the handle
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        MultiTrackProgressRecyclerView tracks = editor.multiTrackEditFragment.progressRecyclerView;
        layout(tracks, 1080, 400);
        // The handle's left scroll must equal the pixel position of the animation's start time on
        // the tracks, even after the frames have been laid out.
        assertEquals(tracks.timeToPosition((int) editor.stickerList.get(0).getStartTime()), tracks.bubbleHandles.get(0).getScrollLeft());
    }

    @Test
    public void playbackStepsAnAnimatedStickersFramesRoundAndRound() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        paths.add(editorTest.video("a.mp4", 4, "320x240"));
        VideoEditActivity editor = editorTest.open(paths);
        // Three 8x8 bitmaps make up a three-frame animated sticker.
        StickerInfo frames = new StickerInfo();
        for (int i = 0; i < 3; i++) {
            frames.bitmaps.add(Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888));
        }
        editor.addSticker(frames, true);
        StickerView2 sticker = (StickerView2) editor.stickerList.get(0);
        CustomPlayerControlView control = editor.findViewById(R.id.player_control_view);
        VideoEditActivityTest.idleUntil(() -> editor.player.getPlaybackState() == com.google.android.exoplayer2.Player.STATE_READY);
        // A frame each tick at least 66 ms after the last; past the third it starts again.
        for (int tick = 1; tick <= 4; tick++) {
            editor.player.seekTo(tick * 100);
            control.updateProgress();
            assertEquals(frames.bitmaps.get((tick - 1) % 3), sticker.mainBitmap);
        }
        assertEquals(View.VISIBLE, sticker.getVisibility());
    }

    @Test
    public void cancelDropsTheAnimationJustPicked() throws Exception {
        VideoEditActivity editor = openAnimationPanel();
        ViewPager pager = editor.animationMenuFragment.getView().findViewById(R.id.vp_animation);
        AnimationPagerFragment page = (AnimationPagerFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        VideoEditStickerTest.tap(page.recyclerView, 0, R.id.iv_animation);
        BubbleView animation = (BubbleView) editor.stickerList.get(0);

        // Cancel must undo everything the pick did: the sticker list, the layer's parent, the
        // count and both timelines' handles.
        editor.animationMenuFragment.getView().findViewById(R.id.iv_animation_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerList.isEmpty());
        assertEquals(null, animation.getParent());
        assertEquals(0, editor.animationCount);
        assertTrue(editor.multiTrackEditFragment.progressRecyclerView.bubbleHandles.isEmpty());
        assertTrue(editor.stickerEditFragment.progressRecyclerView.bubbleViews.isEmpty());
        // The panel stays open after the cancel, so another animation can be picked.
        assertTrue(editor.animationMenuFragment.isVisible());
    }

    @Test
    public void aDownloadedAnimationWhoseFileIsGoneIsNotPutOn() throws Exception {
        VideoEditActivity editor = openAnimationPanel();
        // The layer count is taken before the add, so the check only asks that nothing was added.
        int layers = editor.animationLayout.getChildCount();
        // This path under the app's external files directory is never written, so the file does
        // not exist.
        File gone = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "VideoEditor/netanimation_unzip/mobilo/A.json");
        editor.animationMenuFragment.addAnimationSticker(gone.getPath(), true, Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerList.isEmpty());
        assertEquals(layers, editor.animationLayout.getChildCount());
    }

    @Test
    public void aDownloadedAnimationOpensItsEditorForScaleAndPlayMode() throws Exception {
        // Builds a zip in memory with one entry, mobilo/A.json, whose content is the bundled asset
        // JSON.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(zip);
             InputStream json = RuntimeEnvironment.getApplication().getAssets().open("lottie_animation_json/in_out/anim_in_01.json")) {
            out.putNextEntry(new ZipEntry("mobilo/A.json"));
            out.write(json.readAllBytes());
            out.closeEntry();
        }
        MockWebServer server = new MockWebServer();
        // The server holds just this one response, which is the zip the download button fetches.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        server.start();
        // The trailing slash is stripped because the request paths the app adds begin with a
        // slash.
        System.setProperty("content.server", server.url("/").toString().replaceAll("/$", ""));
        // The finally block clears the property and stops the server even if an assert fails, so
        // later tests don't reach a dead server.
        try {
            VideoEditActivity editor = openAnimationPanel();
            // The third tab is the content server's page.
            SlidingTabLayout tabs = editor.animationMenuFragment.getView().findViewById(R.id.sliding_tab_animation_layout);
            tabs.tabsContainer.getChildAt(2).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            // The layout is run again after the tab switch so that the net page's views get real
            // sizes.
            layout(editor.findViewById(android.R.id.content), 1080, 1920);
            ViewPager pager = editor.animationMenuFragment.getView().findViewById(R.id.vp_animation);
            NetAnimationFragment page = (NetAnimationFragment) ((androidx.fragment.app.FragmentPagerAdapter) pager.getAdapter()).getItem(2);
            // Before the download, the page shows its download layout instead of the list.
            assertEquals(View.VISIBLE, page.downloadLayout.getVisibility());
            page.downloadButton.performClick();
            // The list becomes visible once the zip has been fetched and unpacked.
            VideoEditStickerTest.idleUntil(() -> page.recyclerView.getVisibility() == View.VISIBLE);
            assertEquals("/video_editor/lottie_animate/mobilo.zip", server.takeRequest().getPath());
            VideoEditStickerTest.tap(page.recyclerView, 0, R.id.iv_animation);

            BubbleView animation = (BubbleView) editor.stickerList.get(0);
            // The animation points at the unpacked file, not at an asset.
            assertTrue(animation.getAnimationAssetPath().endsWith("netanimation_unzip/mobilo/A.json"));
            AnimationEditFragment edit = editor.animationEditFragment;
            assertTrue(edit.isVisible());
            assertEquals(View.VISIBLE, editor.findViewById(R.id.double_track_layout).getVisibility());

            // Picking center and play once sets the view's scale type and play mode and shows the
            // two selection circles.
            edit.getView().findViewById(R.id.iv_center).performClick();
            edit.getView().findViewById(R.id.iv_play_once).performClick();
            assertEquals(ImageView.ScaleType.FIT_CENTER, animation.scaleType);
            assertEquals(0, animation.getPlayMode());
            assertEquals(View.VISIBLE, edit.centerCircle.getVisibility());
            assertEquals(View.VISIBLE, edit.playOnceCircle.getVisibility());
            edit.getView().findViewById(R.id.iv_animation_edit_confirm).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(editor.stickerEditFragment.isVisible());
            assertEquals(10, editor.editorState);
        } finally {
            System.clearProperty("content.server");
            server.shutdown();
        }
    }
}
