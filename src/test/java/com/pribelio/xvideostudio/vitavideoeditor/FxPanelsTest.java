/*
 * Drives the FX, art and filter panels of an editor opened on three clips (13000 ms in all, by the
 * last test's check) through taps and synthetic touches. It then checks the preview's filter
 * lists, the static AppConfig range lists and, once, the overlay tracks of the export worker. The
 * helpers names and hold find a panel's buttons through their StyleSpec tags and press one across
 * two playhead positions. Each test opens its own editor through EffectPanelsTest.openThree. The
 * same panel fragment is checked again after cancel or confirm.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.preview;
import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import app.audio.editor.ArtFxFragment;
import app.audio.editor.FxFragment;
import app.common.dialog.StyleSpec;
import app.editor.task.AppConfig;
import app.filter.effect2.ScaleFilter;
import app.filter.shader.CartoonFilter;
import app.filter.shader.GlFilter;
import app.gl.filterlist.DefaultBeautyFilter;
import app.util.common.DisplayUtilKt;
import app.video.compose.DecoderWorker;
import com.pribelio.xvideostudio.vitavideoeditor.view.FxColorIndicatorBar;
import app.gl.filterlist.FilterItem;

/** The FX and art panels: an effect held over a time range of the clips, kept or taken back. */
@RunWith(RobolectricTestRunner.class)
public class FxPanelsTest {

    @Before
    public void clearRanges() {
        // Both lists are static, so without clearing them the get(0) and size checks below would
        // also see ranges left by an earlier test.
        AppConfig.fxFilterList.clear();
        AppConfig.artFilterList.clear();
    }

    /** The names of the effect buttons of a panel, in their order. */
    static List<String> names(View panel) {
        LinearLayout buttons = panel.findViewById(R.id.ll_container);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < buttons.getChildCount(); i++) {
            // Each button carries a StyleSpec tag whose label is the name the tests use; the list
            // keeps the container's child order, which hold relies on to turn a name into a child
            // index.
            names.add(((StyleSpec) buttons.getChildAt(i).getTag()).label);
        }
        return names;
    }

    /** Holds the effect button of this name from the playhead at from to the playhead at to (ms). */
    static void hold(VideoEditActivity editor, View panel, String name, long from, long to) {
        // indexOf gives -1 for a name the panel lacks, and getChildAt(-1) returns null, so a
        // misspelt name fails with a NullPointerException at the first dispatch.
        View button = ((LinearLayout) panel.findViewById(R.id.ll_container)).getChildAt(names(panel).indexOf(name));
        editor.seekTo(from);
        // After each seek the looper is idled and updateProgress called before the touch, so the
        // press and release happen at the new playhead; hold's from becomes the range's start, as
        // the first test checks with 1000 ms.
        shadowOf(Looper.getMainLooper()).idle();
        editor.updateProgress();
        // ACTION_DOWN opens the held range, and the big image shown on the button is the sign that
        // the press was taken.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(View.VISIBLE, button.findViewById(R.id.iv_beauty_image_big).getVisibility());
        editor.seekTo(to);
        shadowOf(Looper.getMainLooper()).idle();
        editor.updateProgress();
        // ACTION_UP at the later playhead closes the range; the looper is idled before the image
        // is checked hidden again.
        button.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, button.findViewById(R.id.iv_beauty_image_big).getVisibility());
    }

    /** Every effect a panel offers has its own filter; an unknown name would fall back to beauty. */
    static void eachNameHasItsFilter(VideoEditActivity editor, List<String> names) {
        for (String name : names) {
            // A DefaultBeautyFilter result marks a name createEffectFilter does not know, so this
            // fails on any button whose label has no filter of its own.
            assertFalse(name, DisplayUtilKt.createEffectFilter(name, editor) instanceof DefaultBeautyFilter);
        }
    }

    @Test
    public void anFxEffectHeldOverATimeRangeIsKeptByConfirmAndTakenBackByCancel() throws Exception {
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_fx_layout));
        FxFragment panel = editor.fxPanel;
        assertTrue(panel.isVisible());
        // State 2 is the FX panel being open; the art panel gives 3 and a closed panel 0.
        assertEquals(2, editor.editorState);
        eachNameHasItsFilter(editor, names(panel.requireView()));
        hold(editor, panel.requireView(), "Zoom", 1000, 2500);
        FilterItem zoom = preview(editor).fxFilterList.filters.get(0);
        assertTrue(zoom.filter instanceof ScaleFilter);
        assertEquals(1000, zoom.startTime);
        // The end is bounded rather than exact: at least the 2500 ms release playhead and below
        // 4000 ms.
        assertTrue(zoom.endTime >= 2500 && zoom.endTime < 4000);
        AppConfig.FxItem range = AppConfig.fxFilterList.get(0);
        assertEquals("Zoom", range.filterName);
        // The AppConfig entry keeps the range under its name, and its times must equal the preview
        // filter's.
        assertEquals(zoom.startTime, range.startTime);
        assertEquals(zoom.endTime, range.endTime);
        // One coloured block on the indicator bar for the one range held so far.
        assertEquals(1, panel.indicatorBar.colorPanels.size());
        tap(panel.requireView().findViewById(R.id.iv_fx_confirm));
        assertFalse(panel.isVisible());
        assertEquals(0, editor.editorState);
        // A second effect, then cancel: it goes, the kept one stays.
        tap(editor.findViewById(R.id.ll_fx_layout));
        hold(editor, panel.requireView(), "Glitch", 3000, 3500);
        assertEquals(2, preview(editor).fxFilterList.filters.size());
        tap(panel.requireView().findViewById(R.id.iv_fx_cancel));
        assertFalse(panel.isVisible());
        // Cancel drops only the Glitch range added in this opening; the Zoom confirmed earlier
        // stays in the preview, in AppConfig and on the bar.
        assertEquals(1, preview(editor).fxFilterList.filters.size());
        assertEquals(1, AppConfig.fxFilterList.size());
        assertEquals("Zoom", AppConfig.fxFilterList.get(0).filterName);
        assertEquals(1, panel.indicatorBar.colorPanels.size());
        // The export's timed stage draws the kept effect's own filter (it names no EffectType) over its span.
        VideoEditActivityTest.click(editor, R.id.edit_save);
        // Saving starts the progress screen for a result; building that activity from the same
        // intent yields the DecoderWorker it creates, whose overlay tracks are read below.
        DecoderWorker composer = Robolectric.buildActivity(VideoProgressActivity.class,
                shadowOf(editor).getNextStartedActivityForResult().intent).setup().get().composer;
        // Only the confirmed Zoom range reaches the export, with the same filter class and span as
        // in the preview.
        assertEquals(1, composer.overlayTracks.filters.size());
        FilterItem exported = composer.overlayTracks.filters.get(0);
        assertTrue(exported.filter instanceof ScaleFilter);
        assertEquals(zoom.startTime, exported.startTime);
        assertEquals(zoom.endTime, exported.endTime);
        composer.executor().shutdown();
        // The worker runs on its own executor; the test waits for it to finish and fails if that
        // takes over 120 s.
        assertTrue(composer.executor().awaitTermination(120, TimeUnit.SECONDS));
    }

    @Test
    public void theMarkerSeeksToTheTimeWhereItComesToRest() throws Exception {
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_fx_layout));
        FxColorIndicatorBar bar = editor.fxPanel.indicatorBar;
        // The marker starts at the video's head; a drag of a fifth of the range takes it a fifth
        // of the way along (2600 of 13000 ms, in the first clip).
        bar.updateProgress(0);
        // The bar is measured and laid out by hand at 1080 by 200 px, so progressRect and
        // rangeWidth have real sizes before the touches.
        bar.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        bar.layout(0, 0, 1080, 200);
        float x = bar.progressRect.centerX();
        float y = bar.progressRect.centerY();
        // The drag starts on the marker's centre, with the marker at the head of the video.
        bar.onTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        // A move of rangeWidth / 5 is a fifth of the 13000 ms span, 2600 ms; the check below
        // allows 50 ms either way.
        bar.onTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x + bar.rangeWidth / 5f, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
        editor.updateProgress();
        assertEquals(2600, editor.getCurrentPosition(), 50);
    }

    @Test
    public void anArtEffectIsTakenBackByCancelAndKeptByConfirm() throws Exception {
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_art_layout));
        ArtFxFragment panel = editor.artFxPanel;
        assertTrue(panel.isVisible());
        assertEquals(3, editor.editorState);
        eachNameHasItsFilter(editor, names(panel.requireView()));
        hold(editor, panel.requireView(), "Sketch", 0, 3000);
        assertEquals(1, AppConfig.artFilterList.size());
        tap(panel.requireView().findViewById(R.id.iv_art_cancel));
        assertFalse(panel.isVisible());
        // Sketch was the only range, so cancel leaves both the preview's art list and AppConfig's
        // empty.
        assertTrue(preview(editor).artFxFilterList.filters.isEmpty());
        assertTrue(AppConfig.artFilterList.isEmpty());
        tap(editor.findViewById(R.id.ll_art_layout));
        hold(editor, panel.requireView(), "Cartoon", 1500, 3500);
        tap(panel.requireView().findViewById(R.id.iv_art_confirm));
        assertFalse(panel.isVisible());
        // The cancelled Sketch is gone, so after confirm Cartoon is the first art filter, starting
        // at its 1500 ms press.
        FilterItem cartoon = preview(editor).artFxFilterList.filters.get(0);
        assertTrue(cartoon.filter instanceof CartoonFilter);
        assertEquals(1500, cartoon.startTime);
        assertEquals("Cartoon", AppConfig.artFilterList.get(0).filterName);
        assertEquals(cartoon.endTime, AppConfig.artFilterList.get(0).endTime);
    }

    /** The filter sheet's cancel puts the plain "None" filter over the whole video and closes it. */
    @Test
    public void theFilterSheetsCancelPutsNoFilterOverTheWholeVideo() throws Exception {
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_filter_layout));
        View sheet = editor.filterFragment.requireView();
        // A filter (child 2) is picked first, so the checks below show the state after cancel
        // rather than an untouched sheet.
        tap(((LinearLayout) sheet.findViewById(R.id.ll_container)).getChildAt(2));
        tap(sheet.findViewById(R.id.iv_cancel));
        List<FilterItem> filters = preview(editor).filterList.filters;
        // The last filter of the list is the one checked; it must cover 0 to 13000 ms, the whole
        // video.
        FilterItem none = filters.get(filters.size() - 1);
        // The class is compared exactly, so a subclass of GlFilter would fail here.
        assertEquals(GlFilter.class, none.filter.getClass());
        assertEquals(0, none.startTime);
        assertEquals(13000, none.endTime);
        // Cancel hides the sheet's container and brings the effect bar back.
        assertEquals(View.GONE, editor.findViewById(R.id.content).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_effect_item).getVisibility());
    }
}
