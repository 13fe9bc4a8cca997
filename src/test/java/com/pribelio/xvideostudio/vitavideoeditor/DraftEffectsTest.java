/*
 * Tests that a draft reopened from the drafts list brings back what the editor saved. Each test
 * sets up effects in one editor and saves the draft with the back button. It then opens the newest
 * draft through reopen, which goes through DraftActivity like a real tap. After a delay it
 * compares the new editor's panels and preview filter lists with the first editor's. The effect
 * lists are static and shared by both editors, so they are cleared before each test. The lists
 * read from the first editor are copied before the second one opens.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.laidOut;
import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.preview;
import static com.pribelio.xvideostudio.vitavideoeditor.EffectPanelsTest.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.media.MediaPlayer;
import android.os.Looper;
import android.widget.SeekBar;

import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import app.audio.editor.AdjustmentFragment;
import app.anim2.BubbleView;
import app.audio.editor.AnimationPagerFragment;
import app.audio.editor.AudioEditFragment;
import app.audio.editor.StickerPagerFragment;
import app.common.dialog.BubbleTextView;
import app.common.dialog.StickerItem;
import app.common.dialog.StickerView2;
import app.common.dialog.TextSticker;
import app.effect.FadeInEffect;
import app.common.dialog.StyleSpec;
import app.editor.callbacks.ApplyFilterToClipAction;
import app.editor.task.AppConfig;
import app.filter.shader.SepiaFilter;
import app.model.VideoBean;
import com.google.android.exoplayer2.source.MediaSource;
import app.filter.shader.ContrastFilter;
import app.gl.filterlist.FilterItem;
import com.pribelio.xvideostudio.vitavideoeditor.view.CustomPlayerControlView;
import com.pribelio.xvideostudio.vitavideoeditor.view.aaa.BubbleSeekBar;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.time.Duration;
import java.util.Collections;

/** A draft reopened from the drafts list brings its adjust values and FX ranges back. */
@RunWith(RobolectricTestRunner.class)
public class DraftEffectsTest {

    @Before
    public void clearRanges() {
        // These lists are static, so ranges, params, audio and music clips from an earlier test
        // would otherwise carry over into this one.
        AppConfig.fxFilterList.clear();
        AppConfig.artFilterList.clear();
        AppConfig.adjustParams.clear();
        AudioEditFragment.audioInfos.clear();
        VideoEditActivity.musicClips.clear();
    }

    @Test
    public void aDraftBringsItsAdjustValuesFxRangeAndBackgroundBack() throws Exception {
        // Uses EffectPanelsTest's openThree so the music player already has its silent track.
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_adjust_layout));
        AdjustmentFragment panel = editor.adjustPanel;
        RecyclerView items = laidOut(panel.requireView().findViewById(R.id.rv_adjust));
        // Position 1 of the adjust list selects the contrast bar.
        tap(items.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.img_ajust_icon));
        BubbleSeekBar bar = panel.requireView().findViewById(R.id.seekbar_controll);
        // The bar runs -50..50; progress 750 is three quarters of the way, so -50 + 0.75 × 100 =
        // 25.
        bar.bar.setProgress(750);   // contrast 25
        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar.bar).getOnSeekBarChangeListener();
        // setProgress alone does not reach the panel, so the test calls its listener as a drag
        // would, and the stop-tracking call is where the value is applied.
        drag.onProgressChanged(bar.bar, 750, true);
        drag.onStopTrackingTouch(bar.bar);
        tap(panel.requireView().findViewById(R.id.iv_adjust_confirm));
        tap(editor.findViewById(R.id.ll_fx_layout));
        FxPanelsTest.hold(editor, editor.fxPanel.requireView(), "Zoom", 1000, 2500);
        tap(editor.fxPanel.requireView().findViewById(R.id.iv_fx_confirm));
        // Kept so the reopened range can be compared with the one saved.
        AppConfig.FxItem range = AppConfig.fxFilterList.get(0);
        tap(editor.findViewById(R.id.tv_background));
        RecyclerView grid = laidOut(editor.backgroundPanel.requireView().findViewById(R.id.rv_background));
        tap(grid.findViewHolderForAdapterPosition(3).itemView.findViewById(R.id.iv_bg_texture));
        // Leaving the editor by the back button is what saves the draft that reopen finds.
        VideoEditActivityTest.click(editor, R.id.edit_back);

        VideoEditActivity again = reopen();
        // The reopened draft puts back one FX range; it does not add to the list left from the
        // first editor.
        assertEquals(1, AppConfig.fxFilterList.size());
        // Waits 1100 ms so the delayed restore steps run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));

        // The adjust panel's value, its bar and the filter on the preview the export takes.
        assertEquals(25f, again.adjustPanel.getContrast(), 0.01f);
        // A panel value of 25 gives the contrast filter 1 + 25 / 100 = 1.25.
        assertEquals(1.25f, again.adjustPanel.glContrastFilter.contrast, 0.001f);
        assertTrue(preview(again).adjustFilterList.filters.stream().anyMatch(item -> item.filter == again.adjustPanel.glContrastFilter));
        // Restoring the adjust values leaves the preview with its ten adjust filters, not a second
        // set.
        assertEquals(10, preview(again).adjustFilterList.filters.size());
        // The FX range is on the preview from its start, and ends where it ended once its span has played.
        FilterItem zoom = preview(again).fxFilterList.filters.get(0);
        assertEquals(range.startTime, zoom.startTime);
        // Plays through the range's span (2500 − 1000 = 1500 ms) plus 100 ms, so the range has
        // ended on the preview.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(range.endTime - range.startTime + 100));
        // Playing through the range keeps its single filter and does not add another one.
        assertEquals(1, preview(again).fxFilterList.filters.size());
        assertEquals(range.endTime, zoom.endTime);
        assertEquals("Zoom", AppConfig.fxFilterList.get(0).filterName);
        assertEquals(1, again.fxPanel.indicatorBar.colorPanels.size());
        // the background panel, made with the draft, put its picture back
        assertEquals(2, again.backMode);
        assertEquals("sticker/bg_textures/background_2.jpg", again.backgroundBitmapUrl);
    }

    /** The sticker with its place and in animation, the text, the Lottie animation and the bubble text come back. */
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void aDraftBringsItsStickerTextAndAnimationBack() throws Exception {
        VideoEditActivity editor = new VideoEditAnimationTest().openAnimationPanel();
        ViewPager pager = editor.animationMenuFragment.getView().findViewById(R.id.vp_animation);
        AnimationPagerFragment animations = (AnimationPagerFragment) ((FragmentPagerAdapter) pager.getAdapter()).getItem(0);
        VideoEditStickerTest.tap(animations.recyclerView, 0, R.id.iv_animation);
        StickerPagerFragment stickers = new StickerPagerFragment(0);
        VideoEditStickerTest.host(editor, stickers);
        VideoEditStickerTest.tap(stickers.recyclerView, 1, R.id.iv_sticker);
        // Index 0 of stickerList holds the animation added above, so the sticker is at index 1.
        StickerItem sticker = editor.stickerList.get(1);
        // The translation is checked after the reopen as entries 2 and 5 of the matrix values, the
        // x and y translation.
        sticker.matrix.setTranslate(40, 60);
        editor.stickerAnimationFragment.setAnimations(Collections.singletonList(new FadeInEffect(R.drawable.ic_opacity)), sticker.viewId, 800);
        editor.showFragment(editor.stickerEditFragment);
        tap(editor.stickerEditFragment.getView().findViewById(R.id.rl_addtext));
        VideoEditStickerTest.tap(editor.bubbleTextFragment.getView().findViewById(R.id.rv_bubbletext), 0, R.id.rl_add_label);
        ((TextSticker) editor.stickerList.get(2)).setText("Hello");
        // a bubble text in the default font
        VideoEditStickerTest.tap(editor.bubbleTextFragment.getView().findViewById(R.id.rv_bubbletext), 3, R.id.iv_sticker);
        VideoEditActivityTest.click(editor, R.id.edit_back);

        // ShadowMediaPlayer needs media info registered for the "silence" source before reopen
        // sets it on the music player. This test did not open the editor through
        // EffectPanelsTest.openThree, which registers it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("silence"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoEditActivity again = reopen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        // back in the restore's order: stickers, animations, texts, bubbles
        assertEquals(4, again.stickerList.size());
        StickerView2 stickerBack = (StickerView2) again.stickerList.get(0);
        assertEquals(again.stickerLayout, stickerBack.getParent());
        float[] place = new float[9];
        stickerBack.matrix.getValues(place);
        assertEquals(40, place[2], 0.01);
        assertEquals(60, place[5], 0.01);
        assertTrue(stickerBack.effectList.get(0) instanceof FadeInEffect);
        assertEquals(800, stickerBack.effectParam);
        BubbleView animationBack = (BubbleView) again.stickerList.get(1);
        assertEquals(again.animationLayout, animationBack.getParent());
        assertEquals("lottie_animation_json/in_out/anim_in_01.json", animationBack.getAnimationAssetPath());
        assertEquals("Hello", ((TextSticker) again.stickerList.get(2)).getText());
        BubbleTextView bubbleBack = (BubbleTextView) again.stickerList.get(3);
        assertEquals(again.stickerLayout, bubbleBack.getParent());
        assertEquals("fonts/Roboto-Regular.ttf", bubbleBack.getFontPath());
        // drawn on the preview as a new bubble is
        bubbleBack.draw(new Canvas(Bitmap.createBitmap(again.stickerLayout.getWidth(), again.stickerLayout.getHeight(), Bitmap.Config.ARGB_8888)));
        assertEquals(4, again.stickerEditFragment.progressRecyclerView.bubbleViews.size());
        assertEquals(bubbleBack, again.stickerEditFragment.progressRecyclerView.bubbleViews.get(3).getBaseImageView());
    }

    /** The picture clip goes back at its index, and each clip's own filter with it. */
    @Test
    public void aDraftPutsItsPictureClipBackWithTheClipsFilters() throws Exception {
        VideoEditActivityTest editorTest = new VideoEditActivityTest();
        // Opened through VideoEditActivityTest directly, so editorTest.opened can stop the first
        // editor before the reopen.
        VideoEditActivity editor = editorTest.openThree();
        new ApplyFilterToClipAction(editor).invoke(0, new StyleSpec(R.drawable.ic_filter_item, "Sepia"));
        // the picture panel's restore check of this new project has passed
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        VideoEditActivityTest.click(editor, R.id.edit_back);
        // Stops and destroys the first editor so only the reopened one handles the restore's
        // delayed broadcasts.
        editorTest.opened.pause().stop().destroy();

        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("silence"), new ShadowMediaPlayer.MediaInfo(60000, 0));
        VideoEditActivity again = reopen();
        // The photo clip's source before the restore, so the check below can see that a new one
        // was put in its place.
        MediaSource opened = VideoEditActivityTest.clip(2).mediaSource;
        // the panel's broadcast after 500 ms, the receiver's applier 200 ms later, its second stage 200 ms after that
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500 + 200 + 200));
        VideoBean picture = VideoEditActivityTest.clip(2);
        assertTrue(picture.isImage);
        // Comparing by identity shows the photo clip was rebuilt at index 2, not left as it was
        // opened.
        assertTrue(picture.mediaSource != opened);
        assertEquals(3, again.concatenatedSource.getSize());
        assertEquals("Sepia", VideoEditActivityTest.clip(0).filterName);
        assertTrue(VideoEditActivityTest.clip(0).hasFilter);
        assertEquals("None", VideoEditActivityTest.clip(1).filterName);
        java.util.List<FilterItem> filters = preview(again).filterList.filters;
        // Clip 0's Sepia filter comes first on the preview; clip 1 has none.
        assertEquals(2, filters.size());
        assertTrue(filters.get(0).filter instanceof SepiaFilter);
        assertEquals(0, filters.get(0).filter.clipIndex);
    }

    /** Opens the newest draft from the drafts list, as a tap on it does. */
    static VideoEditActivity reopen() throws Exception {
        DraftActivity drafts = Robolectric.buildActivity(DraftActivity.class).setup().get();
        // Lets the drafts list bind its rows so position 0 has a view holder.
        shadowOf(Looper.getMainLooper()).idle();
        drafts.draftList.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.draft_item).performClick();
        Intent reopen = shadowOf(drafts).getNextStartedActivity();
        VideoEditActivity again = Robolectric.buildActivity(VideoEditActivity.class, reopen).setup().get();
        // The preview player is created after setup, so the restore checks wait for it.
        VideoEditActivityTest.idleUntil(() -> again.player != null);
        // the music player beside the preview, which the restored effect's preview starts, gets its silent track
        MediaPlayer music = ((CustomPlayerControlView) again.findViewById(R.id.player_control_view)).audioPlayer.mediaPlayer;
        // A restored effect's preview starts this player, which would otherwise have no track to
        // play. The caller registers the "silence" media info first.
        music.setDataSource("silence");
        music.prepare();
        return again;
    }

    /** Two FX ranges and an art range come back one after another, each with its own start and end. */
    @Test
    public void aDraftsFxAndArtRangesComeBackEachWithItsOwnSpan() throws Exception {
        VideoEditActivity editor = new EffectPanelsTest().openThree();
        tap(editor.findViewById(R.id.ll_fx_layout));
        FxPanelsTest.hold(editor, editor.fxPanel.requireView(), "Zoom", 1000, 2000);
        FxPanelsTest.hold(editor, editor.fxPanel.requireView(), "Glitch", 5000, 6000);
        tap(editor.fxPanel.requireView().findViewById(R.id.iv_fx_confirm));
        tap(editor.findViewById(R.id.ll_art_layout));
        FxPanelsTest.hold(editor, editor.artFxPanel.requireView(), "Cartoon", 1500, 3500);
        tap(editor.artFxPanel.requireView().findViewById(R.id.iv_art_confirm));
        java.util.List<AppConfig.FxItem> fx = new java.util.ArrayList<>(AppConfig.fxFilterList);
        AppConfig.FxItem art = AppConfig.artFilterList.get(0);
        VideoEditActivityTest.click(editor, R.id.edit_back);

        VideoEditActivity again = reopen();
        // Zoom runs 1000..2000 and Glitch 5000..6000, so fxSpans = 1000 + 1000 = 2000 ms.
        long fxSpans = fx.get(0).endTime - fx.get(0).startTime + fx.get(1).endTime - fx.get(1).startTime;
        // Waits for the restore (1100 ms), then the longer of the FX spans and the art span
        // (Cartoon, 3500 − 1500 = 2000 ms), plus 200 ms. Here 1100 + 2000 + 200 = 3300 ms.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100 + Math.max(fxSpans, art.endTime - art.startTime) + 200));
        java.util.List<FilterItem> fxBack = preview(again).fxFilterList.filters;
        assertEquals(2, fxBack.size());
        // the newest comes first on the preview
        for (int i = 0; i < 2; i++) {
            // The saved list is oldest first and the preview newest first, so saved entry i
            // matches preview entry 1 − i.
            assertEquals(fx.get(i).startTime, fxBack.get(1 - i).startTime);
            assertEquals(fx.get(i).endTime, fxBack.get(1 - i).endTime);
        }
        FilterItem artBack = preview(again).artFxFilterList.filters.get(0);
        assertEquals(1, preview(again).artFxFilterList.filters.size());
        assertEquals(art.startTime, artBack.startTime);
        assertEquals(art.endTime, artBack.endTime);
        // Each restored range also gets its coloured mark on its panel's indicator bar: two for
        // FX, one for art.
        assertEquals(2, again.fxPanel.indicatorBar.colorPanels.size());
        assertEquals(1, again.artFxPanel.indicatorBar.colorPanels.size());
    }
}
