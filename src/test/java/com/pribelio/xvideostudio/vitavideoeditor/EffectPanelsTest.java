/*
 * Tests the editor's effect panels on two videos of 4 s and 6 s followed by a photo. Transitions,
 * the filter sheet and the adjust panel are driven by taps. The colour and clip filter actions are
 * called directly. Each check reads what the panel leaves on the clips and on the preview's filter
 * lists, whose time ranges follow the clip lengths. The static helpers lay out a list, tap and
 * idle, and find the preview; DraftEffectsTest uses them too. laidOut must come before a row is
 * looked up, and tap runs the main looper so the effects of each click are in place before the
 * next check.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivityTest.clip;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaPlayer;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import app.audio.editor.AdjustmentFragment;
import app.audio.editor.BottomDialogFragment;
import app.audio.editor.TransitionFragment;
import app.common.dialog.StyleSpec;
import app.editor.task.AppConfig;
import app.filter.effect2.ShaderFilter;
import app.filter.shader.SepiaFilter;
import app.editor.callbacks.AddFilterEffectAction;
import app.editor.callbacks.ApplyFilterToClipAction;
import app.filter.shader.EffectType;
import app.gl.filterlist.FilterItem;
import app.gl.transition.CubeTransition;
import app.gl.transition.WaterTransition;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.GlPlayerView;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

/** The editor's effect panels, on clips made with ffmpeg: what each keeps for the preview and the export. */
@RunWith(RobolectricTestRunner.class)
public class EffectPanelsTest {
    private final VideoEditActivityTest editorTest = new VideoEditActivityTest();

    /**
     * The editor on two videos (4 s, 6 s) and a photo. The music player beside the preview, which
     * a panel's preview starts, gets a silent track as music would give it.
     */
    VideoEditActivity openThree() throws Exception {
        VideoEditActivity editor = editorTest.openThree();
        // ShadowMediaPlayer needs media info registered for "silence" before the music player can
        // take it as its data source and prepare.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("silence"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        MediaPlayer music = ((CustomPlayerControlView) editor.findViewById(R.id.player_control_view)).audioPlayer.mediaPlayer;
        music.setDataSource("silence");
        music.prepare();
        return editor;
    }

    static RecyclerView laidOut(RecyclerView list) {
        // Measures and lays out the list at a fixed 1080 × 2400 so its rows exist before
        // findViewHolderForAdapterPosition is called.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2400, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 2400);
        return list;
    }

    static void tap(View view) {
        view.performClick();
        // Runs the work the click posts to the main thread before the test checks its result.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps the add-transition button after the clip at index in the clip strip. */
    static TransitionFragment openTransitions(VideoEditActivity editor, int index) {
        RecyclerView strip = laidOut(editor.findViewById(R.id.rv_videolist));
        // The button on row index puts the transition between that clip and the next.
        tap(strip.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.iv_add_transition));
        return editor.mTransitionFragment;
    }

    /** Taps the transition of this name in the open panel. */
    static void choose(TransitionFragment panel, String name) {
        RecyclerView grid = laidOut(panel.requireView().findViewById(R.id.transition_rv));
        for (int i = 0; i < panel.adapter.getItemCount(); i++) {
            // Matches on the shown label, so a name not in the panel's list ends in the
            // AssertionError below.
            if (panel.adapter.transitions.get(i).label.equals(name)) {
                tap(grid.findViewHolderForAdapterPosition(i).itemView.findViewById(R.id.transition_item_layout));
                return;
            }
        }
        throw new AssertionError(name);
    }

    static GlPlayerView preview(VideoEditActivity editor) {
        return editor.findViewById(R.id.player_view_mp);
    }

    @Test
    public void aTransitionGoesBetweenTwoClipsForThePreviewAndTheExport() throws Exception {
        VideoEditActivity editor = openThree();
        TransitionFragment panel = openTransitions(editor, 1);
        assertTrue(panel.isVisible());
        // The panel remembers which clip it was opened after.
        assertEquals(1, panel.selectionIndex);
        choose(panel, "Cube");
        tap(panel.requireView().findViewById(R.id.iv_transition_confirm));
        assertFalse(panel.isVisible());
        // The clip keeps the transition's name for the export; the preview runs the shader over
        // the first second of the photo that follows (the clips: 4 s, 6 s, photo).
        assertEquals("Cube", clip(1).transition);
        assertTrue(clip(1).hasTransition);
        assertEquals(1, preview(editor).transitionFilterList.filters.size());
        FilterItem item = preview(editor).transitionFilterList.filters.get(0);
        assertTrue(item.filter instanceof CubeTransition);
        assertEquals(EffectType.TRANSITION_CUBE, item.filter.getType());
        // The transition starts where the photo does, 4000 + 6000 = 10000 ms, and runs one second
        // to 11000. It is drawn over the photo, so its clipIndex is 2.
        assertEquals(10000, item.startTime);
        assertEquals(11000, item.endTime);
        assertEquals(2, item.filter.clipIndex);
    }

    @Test
    public void anotherChoiceReplacesTheTransitionAndCancelOrNoneTakesItBack() throws Exception {
        VideoEditActivity editor = openThree();
        TransitionFragment panel = openTransitions(editor, 0);
        choose(panel, "Cube");
        choose(panel, "Water");
        // A second choice replaces the first filter rather than adding another one.
        assertEquals(1, preview(editor).transitionFilterList.filters.size());
        assertTrue(preview(editor).transitionFilterList.filters.get(0).filter instanceof WaterTransition);
        // Cancel gives the clip back the plain cut it had when the panel opened.
        tap(panel.requireView().findViewById(R.id.iv_cancel));
        assertEquals("None", clip(0).transition);
        assertFalse(clip(0).hasTransition);
        assertTrue(preview(editor).transitionFilterList.filters.isEmpty());
        // A kept transition is left as it was by a cancel, and the "None" choice removes it.
        panel = openTransitions(editor, 0);
        choose(panel, "Dots");
        tap(panel.requireView().findViewById(R.id.iv_transition_confirm));
        panel = openTransitions(editor, 0);
        choose(panel, "Radial");
        tap(panel.requireView().findViewById(R.id.iv_cancel));
        assertEquals("Dots", clip(0).transition);
        assertEquals(EffectType.TRANSITION_DOTS, preview(editor).transitionFilterList.filters.get(0).filter.getType());
        panel = openTransitions(editor, 0);
        choose(panel, "None");
        tap(panel.requireView().findViewById(R.id.iv_transition_confirm));
        assertFalse(clip(0).hasTransition);
        assertTrue(preview(editor).transitionFilterList.filters.isEmpty());
    }

    /**
     * The filter button opens the sheet; a tapped filter covers the whole video and its row alone
     * is marked; the confirm button closes the sheet and brings the menus back.
     */
    @Test
    public void theFilterSheetPutsTheTappedFilterOnTheWholeVideo() throws Exception {
        VideoEditActivity editor = openThree();
        tap(editor.findViewById(R.id.ll_filter_layout));
        BottomDialogFragment sheet = editor.filterFragment;
        assertTrue(sheet.isVisible());
        // While the sheet is open the editor state is 1 and the edit menu is hidden.
        assertEquals(1, editor.editorState);
        assertEquals(View.GONE, editor.findViewById(R.id.ll_edit_menu).getVisibility());
        LinearLayout rows = sheet.requireView().findViewById(R.id.ll_container);
        // Row 2 of the sheet is Sepia; only that row's circle shows afterwards.
        tap(rows.getChildAt(2));
        assertEquals("Sepia", ((TextView) rows.getChildAt(2).findViewById(R.id.tv_beauty_text)).getText().toString());
        assertEquals(View.VISIBLE, rows.getChildAt(2).findViewById(R.id.iv_beauty_circle).getVisibility());
        assertEquals(View.INVISIBLE, rows.getChildAt(0).findViewById(R.id.iv_beauty_circle).getVisibility());
        FilterItem whole = preview(editor).filterList.filters.get(0);
        assertTrue(whole.filter instanceof SepiaFilter);
        // The filter ends at the whole video's end, 13000 ms, which leaves the photo 13000 − 10000
        // = 3000 ms.
        assertEquals(13000, whole.endTime);
        assertEquals(EffectType.SEPIA, editor.filterRecords.get(0).type);
        assertEquals("Sepia", editor.currentFilterName);
        tap(sheet.requireView().findViewById(R.id.iv_filter_confirm));
        assertFalse(sheet.isVisible());
        assertEquals(0, editor.editorState);
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_edit_menu).getVisibility());
        assertEquals(View.VISIBLE, editor.findViewById(R.id.ll_trim_layout).getVisibility());
    }

    /**
     * The adjust button opens the panel, whose ten filters go on the preview; a value picked on
     * the contrast bar (-50..50) drives its filter and is kept by confirm, and cancel sets all back.
     */
    @Test
    public void theAdjustPanelSetsContrastAndCancelSetsItBack() throws Exception {
        VideoEditActivity editor = openThree();
        tap(editor.findViewById(R.id.ll_adjust_layout));
        AdjustmentFragment panel = editor.adjustPanel;
        assertTrue(panel.isVisible());
        // While the adjust panel is open the editor state is 4.
        assertEquals(4, editor.editorState);
        assertEquals(10, preview(editor).adjustFilterList.filters.size());
        RecyclerView items = laidOut(panel.requireView().findViewById(R.id.rv_adjust));
        tap(items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_ajust_icon));
        // Row position 1 gives selection index 2.
        assertEquals(Integer.valueOf(2), panel.getSelectedIndex());
        BubbleSeekBar bar = panel.requireView().findViewById(R.id.seekbar_controll);
        assertEquals(50f, bar.max, 0f);
        assertEquals(-50f, bar.min, 0f);
        // The user drags the bar to three quarters: 25.
        bar.bar.setProgress(750);
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar.bar).getOnSeekBarChangeListener();
        drag.onProgressChanged(bar.bar, 750, true);
        drag.onStopTrackingTouch(bar.bar);
        // A bar value of 25 gives the contrast filter 1 + 25 / 100 = 1.25.
        assertEquals(1.25f, panel.glContrastFilter.contrast, 0.001f);
        assertEquals(25f, panel.getContrast(), 0.01f);
        tap(panel.requireView().findViewById(R.id.iv_adjust_confirm));
        assertFalse(panel.isVisible());
        assertEquals(25f, panel.getContrast(), 0.01f);
        tap(editor.findViewById(R.id.ll_adjust_layout));
        // Opening the panel again keeps the preview at its ten adjust filters instead of adding
        // ten more.
        assertEquals(10, preview(editor).adjustFilterList.filters.size());
        tap(panel.requireView().findViewById(R.id.iv_adjust_cancel));
        assertFalse(panel.isVisible());
        // Cancel sets contrast back to 0 and its filter back to 1.0, even though 25 was confirmed
        // earlier.
        assertEquals(0f, panel.getContrast(), 0f);
        assertEquals(1f, panel.glContrastFilter.contrast, 0.001f);
    }

    /** The filter actions by themselves: a colour filter on the whole video, a look on one clip. */
    @Test
    public void aColourFilterCoversTheWholeVideoOrOneClip() throws Exception {
        VideoEditActivity editor = openThree();
        // The first argument becomes the selected filter index, 2 here.
        new AddFilterEffectAction(editor).invoke(2, new StyleSpec(0, "Sepia", false, 0, 0));
        FilterItem whole = preview(editor).filterList.filters.get(0);
        assertTrue(whole.filter instanceof SepiaFilter);
        assertEquals(0, whole.startTime);
        assertEquals(13000, whole.endTime);
        assertEquals(EffectType.SEPIA, editor.filterRecords.get(0).type);
        assertEquals(2, AppConfig.selectedFilterIndex);
        // A look from a lookup table on the second clip: the range is that clip's own (4 s to
        // 4 s + 6 s).
        new ApplyFilterToClipAction(editor).invoke(1, new StyleSpec(0, "Nostalgic", false, 0, 0));
        assertEquals("Nostalgic", clip(1).filterName);
        assertTrue(clip(1).hasFilter);
        FilterItem onClip = preview(editor).filterList.filters.get(1);
        assertEquals("filter_huaijiu", ((ShaderFilter) onClip.filter).lookupName);
        assertEquals(1, onClip.filter.clipIndex);
        assertEquals(4000, onClip.startTime);
        assertEquals(10000, onClip.endTime);
        // The clip filter is kept in clipFilterRecords, apart from the whole-video filterRecords.
        assertEquals(EffectType.LOOKUP, editor.clipFilterRecords.get(0).type);
        // Choosing "None" for the clip takes its filter away again.
        new ApplyFilterToClipAction(editor).invoke(1, new StyleSpec(0, "None", false, 0, 0));
        assertFalse(clip(1).hasFilter);
    }

    @Test
    public void aClipFilterOnTheOnlyClipIsNotKept() throws Exception {
        java.util.ArrayList<String> paths = new java.util.ArrayList<>();
        // A single 2 s, 320×240 video, so the editor has one clip only.
        paths.add(editorTest.video("one.mp4", 2, "320x240"));
        VideoEditActivity editor = editorTest.open(paths);
        new ApplyFilterToClipAction(editor).invoke(0, new StyleSpec(0, "Invert", false, 0, 0));
        // With only one clip a clip filter is not kept: no preview filter, no record, and the clip
        // has no filter.
        assertTrue(preview(editor).filterList.filters.isEmpty());
        assertTrue(editor.clipFilterRecords.isEmpty());
        assertFalse(clip(0).hasFilter);
    }
}
