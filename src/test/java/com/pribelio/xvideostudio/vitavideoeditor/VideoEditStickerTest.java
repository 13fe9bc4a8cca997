/*
 * Robolectric tests for the video editor's sticker flow, run end to end. Pages of the sticker
 * panel are hosted in an opened editor, their grids are laid out and tapped, and the editor's
 * sticker list, preview layout and timeline bubbles are checked afterwards. Each helper idles the
 * main looper after its input or layout step, so posted work has run before the next assertion.
 * host wires a page's listener straight to addSticker, while page reaches pages through the real
 * panel that the sticker button opens. The download test points the content server at a local mock
 * through a system property and clears it in finally.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.KeyEvent;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.function.BooleanSupplier;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import androidx.viewpager.widget.ViewPager;

import app.audio.editor.HostFragment;
import app.audio.editor.NetStickerPagerFragment;
import app.editor.adapter.StickerPagerAdapter;
import com.pribelio.xvideostudio.vitavideoeditor.view.SlidingTabLayout;
import app.audio.editor.StickerAnimationFragment;
import app.audio.editor.StickerCallback;
import app.audio.editor.StickerPagerFragment;
import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;
import com.pribelio.xvideostudio.vitavideoeditor.view.BubbleHandleView;
import com.pribelio.xvideostudio.vitavideoeditor.view.ProgressRecyclerView;
import app.editor.model.StickerInfo;
import app.effect.CircleOrbitCcwEffect;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;

/** Stickers picked in the sticker panel's pages go over the editor's preview. */
@RunWith(RobolectricTestRunner.class)
public class VideoEditStickerTest {
    /**
     * A helper instance of the editor's own test class. It is used here only for its video, photo
     * and open methods, which build media files and start the editor.
     */
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();

    /** The page hands its picks to the editor, as the sticker panel (HostFragment) does. */
    static void host(VideoEditActivity editor, Fragment page) {
        // Every pick goes to addSticker with the animated flag passed on unchanged. Clip selection
        // is ignored because these tests select no clips.
        StickerCallback toEditor = new StickerCallback() {
            @Override
            public void onStickerSelected(StickerInfo sticker, boolean animated) {
                editor.addSticker(sticker, animated);
            }

            @Override
            public void onClipSelected(boolean isClipSelected) {
            }
        };
        // Only two page types are handled. Any page that is not a StickerPagerFragment is cast to
        // NetStickerPagerFragment, so another fragment type fails with ClassCastException.
        if (page instanceof StickerPagerFragment) {
            ((StickerPagerFragment) page).listener = toEditor;
        } else {
            ((NetStickerPagerFragment) page).listener = toEditor;
        }
        // The listener is set before the page is shown, so even a pick made right after showing
        // reaches the editor.
        editor.showFragment(page);
        // Idling runs the fragment transaction, so the page's view and recyclerView exist when
        // host returns.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lays the grid out and taps the sticker at index. */
    static void tap(RecyclerView grid, int index, int id) {
        // Without a measure and layout pass the grid has no view holders, so
        // findViewHolderForAdapterPosition would return null. The index must also fall within the
        // 1080x600 area laid out here.
        grid.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(600, View.MeasureSpec.EXACTLY));
        grid.layout(0, 0, 1080, 600);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(id).performClick();
        // Lets the work posted by the click, such as adding the sticker to the preview, finish
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Polls at most 300 times. Each round advances the looper clock by 50 ms, which allows up to
     * 15 s of looper time, and sleeps 10 ms of real time so background threads can progress. The
     * final assert fails the test if the condition never became true.
     */
    static void idleUntil(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 300 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Thread.sleep(10);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** The sticker panel (HostFragment) that the sticker button opens, and its page at index. */
    static <T extends Fragment> T page(VideoEditActivity editor, int index) {
        // The cast assumes the sticker button has already opened the panel, so call this only
        // after clicking ll_sticker_layout.
        HostFragment panel = (HostFragment) editor.stickerMenuFragment;
        assertTrue(panel.isVisible());
        ViewPager pager = panel.requireView().findViewById(R.id.vp);
        // Passing false skips the smooth-scroll animation so the page becomes current at once; the
        // idle then lets the adapter attach it.
        pager.setCurrentItem(index, false);
        shadowOf(Looper.getMainLooper()).idle();
        // The cast to T is unchecked, so the caller's type must match the page at that index.
        // Indices 0 to 5 are the asset pages, which are StickerPagerFragment.
        return (T) ((StickerPagerAdapter) pager.getAdapter()).getItem(index);
    }

    @Test
    public void theStickerPanelsCancelTakesThePickedStickerOffAndItsConfirmKeepsIt() throws Exception {
        VideoEditActivity editor = openOneVideo();
        VideoEditActivityTest.click(editor, R.id.ll_sticker_layout);
        SlidingTabLayout tabs = editor.stickerMenuFragment.requireView().findViewById(R.id.sliding_tab_layout);
        // Six pages of the app's sets, four of the content server's packs.
        assertEquals(10, tabs.tabsContainer.getChildCount());
        // Index 4 is one of the six asset pages, so it is a StickerPagerFragment even though the
        // comment above calls it dyn1.
        StickerPagerFragment dyn1 = page(editor, 4);
        tap(dyn1.recyclerView, 0, R.id.iv_sticker);
        assertEquals(1, editor.stickerList.size());
        // Cancel must take the just-picked sticker off the preview and leave the timeline fragment
        // showing.
        editor.stickerMenuFragment.requireView().findViewById(R.id.iv_sticker_cancel).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerList.isEmpty());
        assertTrue(editor.stickerEditFragment.isVisible());

        // Reopens the panel; page then asserts that it is visible again.
        editor.addSticker();
        shadowOf(Looper.getMainLooper()).idle();
        // The explicit type argument is needed because the result is dereferenced at once, and
        // Java would otherwise infer Fragment, which has no recyclerView.
        tap(VideoEditStickerTest.<StickerPagerFragment>page(editor, 0).recyclerView, 2, R.id.iv_sticker);
        editor.stickerMenuFragment.requireView().findViewById(R.id.iv_sticker_confirm).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(1, editor.stickerList.size());
        // The parent check proves that the kept sticker stays attached to the preview's sticker
        // layout after confirm.
        assertEquals(editor.stickerLayout, editor.stickerList.get(0).getParent());
        assertTrue(editor.stickerEditFragment.isVisible());
        // One bubble on the timeline for the one kept sticker.
        assertEquals(1, editor.stickerEditFragment.progressRecyclerView.bubbleViews.size());
    }

    /** Touches the sticker at x, y. */
    static void touch(StickerView2 sticker, int action, float x, float y) {
        // downTime and eventTime are both 0 and coordinates are in the sticker view's own space.
        // dispatchTouchEvent routes the event through any touch listener as well as onTouchEvent.
        sticker.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Draws the sticker, which places its handles. */
    static void draw(StickerView2 sticker) {
        // The square bitmap is as wide as the display. Drawing is what sets deleteRect, which the
        // delete taps aim at.
        int side = sticker.getResources().getDisplayMetrics().widthPixels;
        sticker.draw(new Canvas(Bitmap.createBitmap(side, side, Bitmap.Config.ARGB_8888)));
    }

    @Test
    public void aTouchedStickerIsTheSelectedOneAndItsDeleteHandleTakesItOff() throws Exception {
        VideoEditActivity editor = openOneVideo();
        VideoEditActivityTest.click(editor, R.id.ll_sticker_layout);
        StickerPagerFragment picker = page(editor, 0);
        tap(picker.recyclerView, 0, R.id.iv_sticker);
        tap(picker.recyclerView, 1, R.id.iv_sticker);
        StickerView2 first = (StickerView2) editor.stickerList.get(0);
        StickerView2 second = (StickerView2) editor.stickerList.get(1);
        // A lone ACTION_UP near the first sticker's corner is enough to select it, as the three
        // assertions that follow check.
        touch(first, MotionEvent.ACTION_UP, 1, 1);
        assertTrue(first.inEdit);
        assertFalse(second.inEdit);
        assertEquals(first, editor.timelineFragment.selectedSticker);

        // deleteRect is read right after, so the second sticker must be drawn first to place its
        // handles.
        draw(second);
        // Its delete handle isn't shown while it isn't the one in edit: a tap there selects it.
        touch(second, MotionEvent.ACTION_DOWN, second.deleteRect.centerX(), second.deleteRect.centerY());
        assertEquals(2, editor.stickerList.size());
        assertTrue(second.inEdit);
        // The same point tapped again now hits the delete handle, because the second sticker is in
        // edit.
        touch(second, MotionEvent.ACTION_DOWN, second.deleteRect.centerX(), second.deleteRect.centerY());
        assertEquals(1, editor.stickerList.size());
        assertEquals(first, editor.stickerList.get(0));
        assertNull(second.getParent());
        assertTrue(second.deleted);
        // stickerCount has to drop with the list, and the remaining bubble must still point at the
        // first sticker.
        assertEquals(1, editor.stickerCount);
        assertEquals(first, editor.timelineFragment.progressRecyclerView.bubbleViews.get(0).getBaseImageView());
        assertEquals(1, editor.timelineFragment.progressRecyclerView.bubbleViews.size());
    }

    /** Touches the timeline at x, y, and lays it out again as the next frame would. */
    static void press(ProgressRecyclerView timeline, int action, float x, float y) {
        // After the event this lays the timeline out again at its current size, so bubble
        // positions and panel state match what the next press reads.
        VideoEditAnimationTest.touch(timeline, action, x, y);
        shadowOf(Looper.getMainLooper()).idle();
        timeline.requestLayout();
        VideoEditAnimationTest.layout(timeline, timeline.getWidth(), timeline.getHeight());
    }

    /** The timeline with one sticker picked, its bubble tapped once (the panel shown on it). */
    ProgressRecyclerView selectOnTimeline(int seconds) throws Exception {
        // A clip of the given length is opened, and the first sticker of page 0 is picked to get
        // exactly one bubble. A down and then an up, 10 px inside the bubble's left and 20 px
        // below its top, count as a tap that shows the panel.
        ArrayList<String> paths = new ArrayList<>();
        paths.add(editorTest.video("a.mp4", seconds, "320x240"));
        VideoEditActivity editor = editorTest.open(paths);
        VideoEditActivityTest.click(editor, R.id.ll_sticker_layout);
        tap(VideoEditStickerTest.<StickerPagerFragment>page(editor, 0).recyclerView, 0, R.id.iv_sticker);
        ProgressRecyclerView timeline = editor.stickerEditFragment.progressRecyclerView;
        BubbleHandleView bubble = timeline.bubbleViews.get(0);
        press(timeline, MotionEvent.ACTION_DOWN, bubble.getScrollLeft() + 10, bubble.getBubbleTop() + 20);
        press(timeline, MotionEvent.ACTION_UP, bubble.getScrollLeft() + 10, bubble.getBubbleTop() + 20);
        assertTrue(timeline.panelVisible);
        return timeline;
    }

    @Test
    public void aLongPressDragAfterTheStickersPanelIsHiddenLeavesItsTimes() throws Exception {
        ProgressRecyclerView timeline = selectOnTimeline(4);
        StickerItem sticker = timeline.bubbleViews.get(0).getBaseImageView();
        long start = sticker.getStartTime(), end = sticker.getEndTime();
        // x lands 10 px inside the panel's left edge, on the shown panel, and y is on the bubble's
        // row.
        int x = timeline.scrollPanelLeft + 10, y = timeline.bubbleViews.get(0).getBubbleTop() + 20;
        // a tap on the panel hides it; then a press held elsewhere, and a drag
        press(timeline, MotionEvent.ACTION_DOWN, x, y);
        press(timeline, MotionEvent.ACTION_UP, x, y);
        assertFalse(timeline.panelVisible);
        // The second press starts far from the panel at x 20, so any drag that follows must not
        // reach the sticker's bubble.
        press(timeline, MotionEvent.ACTION_DOWN, 20, y);
        // 500 ms of looper time pass while the finger is held, which makes this a long press
        // before the move.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        press(timeline, MotionEvent.ACTION_MOVE, 120, y);
        press(timeline, MotionEvent.ACTION_UP, 120, y);
        assertEquals(start, sticker.getStartTime());
        assertEquals(end, sticker.getEndTime());
    }

    @Test
    public void aCancelledDragOfTheStickersBarAtTheTimelinesEdgeStopsItsScrolling() throws Exception {
        // A 10 s clip gives the timeline room to scroll toward its edge.
        ProgressRecyclerView timeline = selectOnTimeline(10);
        int y = timeline.bubbleViews.get(0).getBubbleTop() + 20;
        press(timeline, MotionEvent.ACTION_DOWN, timeline.scrollPanelLeft + 10, y);
        // Head position is captured while the bar is pressed, before the drag toward the edge.
        int head = timeline.getHeadPosition();
        // Move and cancel skip press's relayout, so the cancel comes straight after reaching 10 px
        // from the right edge.
        VideoEditAnimationTest.touch(timeline, MotionEvent.ACTION_MOVE, timeline.screenWidth - 10, y);
        VideoEditAnimationTest.touch(timeline, MotionEvent.ACTION_CANCEL, timeline.screenWidth - 10, y);
        // During one second of looper time any edge scrolling still running would move the head,
        // and the assertion requires that it stays put.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(head, timeline.getHeadPosition());
    }

    VideoEditActivity openOneVideo() throws Exception {
        ArrayList<String> paths = new ArrayList<>();
        // One 4 s 320x240 clip; the times asserted in these tests are in milliseconds within it.
        paths.add(editorTest.video("a.mp4", 4, "320x240"));
        return editorTest.open(paths);
    }

    @Test
    public void anAssetStickerGoesOverThePreviewForTwoSeconds() throws Exception {
        VideoEditActivity editor = openOneVideo();
        // Built and hosted directly rather than through the panel; 0 selects the asset group shown
        // on the panel's first page.
        StickerPagerFragment page = new StickerPagerFragment(0);
        host(editor, page);
        tap(page.recyclerView, 1, R.id.iv_sticker);
        assertEquals(1, editor.stickerList.size());
        StickerView2 sticker = (StickerView2) editor.stickerList.get(0);
        assertEquals(editor.stickerLayout, sticker.getParent());
        assertEquals(0, sticker.getStartTime());
        // On a 4 s clip a picked asset sticker starts at 0 and ends at 2000 ms.
        assertEquals(2000, sticker.getEndTime());
        // A single bitmap in the list, as the picked asset sticker has only one frame.
        assertEquals(1, sticker.getBitmapList().size());
    }

    @Test
    public void aPageRebuiltFromItsSavedStateShowsItsOwnGroup() throws Exception {
        VideoEditActivity editor = openOneVideo();
        StickerPagerFragment page = new StickerPagerFragment(3);
        host(editor, page);
        // as the system rebuilds a page after rotation: the no-argument constructor and the saved state
        StickerPagerFragment rebuilt = new StickerPagerFragment();
        rebuilt.setInitialSavedState(editor.getSupportFragmentManager().saveFragmentInstanceState(page));
        host(editor, rebuilt);
        // Arrays.equals compares the two sets element by element, not by reference.
        assertTrue(java.util.Arrays.equals(page.stickerAdapter.currentSet, rebuilt.stickerAdapter.currentSet));
    }

    @Test
    public void theShareScreensHomeBroadcastRecyclesTheStickersAndClosesTheEditor() throws Exception {
        VideoEditActivity editor = openOneVideo();
        StickerPagerFragment page = new StickerPagerFragment(0);
        host(editor, page);
        tap(page.recyclerView, 1, R.id.iv_sticker);
        // The bitmap is kept before the broadcast, because the editor is torn down after it.
        Bitmap frame = editor.stickerList.get(0).getBitmapList().get(0);
        // The finish action travels only as a local broadcast, so LocalBroadcastManager must be
        // the sender.
        LocalBroadcastManager.getInstance(editor).sendBroadcast(new Intent("RECEIVER_FINISH_ACTIVITY"));
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(frame.isRecycled());
        assertTrue(editor.isFinishing());
    }

    @Test
    public void aDownloadedStickerPackIsUnzippedAndItsStickerAdded() throws Exception {
        // The pack static3.zip holds the folder static3 with two stickers.
        ByteArrayOutputStream zip = new ByteArrayOutputStream();
        // The zip is built in memory. Both entries sit under static3/, and their bytes come from
        // the photo helper's 1.png and 2.png.
        try (ZipOutputStream out = new ZipOutputStream(zip)) {
            for (String name : new String[]{"1.png", "2.png"}) {
                out.putNextEntry(new ZipEntry("static3/" + name));
                out.write(Files.readAllBytes(new File(editorTest.photo(name)).toPath()));
                out.closeEntry();
            }
        }
        MockWebServer server = new MockWebServer();
        // Only one response is queued, so the page must fetch the pack in exactly one request.
        server.enqueue(new MockResponse().setBody(new Buffer().write(zip.toByteArray())));
        server.start();
        // The trailing slash is stripped from the server URL, because the request path checked
        // below starts with its own slash.
        System.setProperty("content.server", server.url("/").toString().replaceAll("/$", ""));
        try {
            VideoEditActivity editor = openOneVideo();
            // The pages after the six of assets download their packs; page 8 is static3.zip.
            NetStickerPagerFragment page = new NetStickerPagerFragment(8);
            host(editor, page);
            assertEquals(View.VISIBLE, page.downloadLayout.getVisibility());
            page.downloadButton.performClick();
            // The download and unzip run off the main thread, so the test polls until the grid
            // shows.
            idleUntil(() -> page.recyclerView.getVisibility() == View.VISIBLE);
            assertEquals("/video_editor/dynamic_sticker/static3.zip", server.takeRequest().getPath());
            assertTrue(new File(NetStickerPagerFragment.unzipDirectory, "static3/2.png").isFile());
            // One grid item for each of the two unzipped files.
            assertEquals(2, page.adapter.getItemCount());
            assertEquals(View.GONE, page.downloadLayout.getVisibility());

            tap(page.recyclerView, 0, R.id.iv_sticker);
            assertEquals(1, editor.stickerList.size());
            assertEquals(editor.stickerLayout, editor.stickerList.get(0).getParent());
            // The tap also marks item 0 as the page adapter's selected position.
            assertEquals(0, page.adapter.selectedPosition);
        } finally {
            System.clearProperty("content.server");
            server.shutdown();
        }
    }

    @Test
    public void theStickerButtonAddsAStickerThatTheTimelineMovesAnimatesAndDeletes() throws Exception {
        // Covers the whole path: pick from the panel, then range, animation and delete from the
        // timeline fragment.
        VideoEditActivity editor = openOneVideo();
        VideoEditActivityTest.click(editor, R.id.ll_sticker_layout);
        StickerPagerFragment picker = page(editor, 0);
        assertTrue(picker.isVisible());
        tap(picker.recyclerView, 0, R.id.iv_sticker);
        StickerItem sticker = editor.stickerList.get(0);
        ProgressRecyclerView timeline = editor.stickerEditFragment.progressRecyclerView;
        assertEquals(1, timeline.bubbleViews.size());
        BubbleHandleView bubble = timeline.bubbleViews.get(0);
        assertEquals(sticker, bubble.getBaseImageView());

        // Back to the menus; with a sticker on the preview the button opens the timeline.
        editor.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        VideoEditActivityTest.click(editor, R.id.ll_sticker_layout);
        assertTrue(editor.stickerEditFragment.isVisible());
        assertEquals(10, editor.editorState);
        // The timeline reports the sticker's bubble dragged to 1 s .. 3 s.
        editor.stickerEditFragment.onBubbleRangeMoved(bubble, 1000, 3000);
        assertEquals(1000, sticker.getStartTime());
        assertEquals(3000, sticker.getEndTime());

        // The selected sticker's animation panel: the second in animation goes on the sticker.
        editor.stickerEditFragment.onBubbleSelected(bubble);
        editor.stickerEditFragment.getView().findViewById(R.id.rl_addanimate).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        StickerAnimationFragment animations = editor.stickerAnimationFragment;
        assertTrue(animations.isVisible());
        // Row 1 of the in-animation list must put a CircleOrbitCcwEffect first in the sticker's
        // animations.
        tap(animations.inAnimList, 1, R.id.animate_item_layout);
        assertTrue(sticker.getAnimations().get(0) instanceof CircleOrbitCcwEffect);
        animations.confirmButton.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerEditFragment.isVisible());

        // Delete must clear the sticker from the list, the preview, the timeline bubbles and the
        // count.
        editor.stickerEditFragment.getView().findViewById(R.id.rl_delete).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(editor.stickerList.isEmpty());
        assertNull(sticker.getParent());
        assertEquals(0, timeline.bubbleViews.size());
        assertEquals(0, editor.stickerCount);
    }
}
