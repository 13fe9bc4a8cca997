/*
 * Checks how the filter strip, the beauty and tone levels, tilt-shift and the compare button
 * change the renderer's filter chain. The renderer keeps activeGroups, a list of group names, next
 * to filterChain.filters, which holds one filter per active group. A group's index in activeGroups
 * is therefore the index of its filter, and most tests end by checking that both lists have the
 * same length. Turning a feature on adds or replaces its slot and turning it off removes it.
 * Holding the compare button drops the filter and the beauty slot until release, when both come
 * back.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.filter.effect.FilterType;
import com.camera.function.main.FilterShop.FilterShopActivity;
import com.lens.app.core.filter.beauty.BeautyLevel3Filter;
import com.lens.app.core.filter.beauty.IntensityFilter;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraFilterTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        activity = CameraDevice.openCamera();
    }

    /** Opens the strip with the filter button and taps the item at the given position. */
    private void tapFilter(int position) {
        // The filter button is pressed only when filterMode shows the strip closed, so repeated
        // taps keep the strip open.
        if (!activity.filterMode) {
            activity.findViewById(R.id.iv_filter).performClick();
        }
        RecyclerView strip = activity.filterRecycler;
        // Scrolling first brings the target into the bound range, because a 1080 by 240 layout
        // binds only the holders that fit; without it, a far position such as 95 would have no
        // holder.
        strip.scrollToPosition(position);
        strip.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(240, View.MeasureSpec.EXACTLY));
        strip.layout(0, 0, 1080, 240);
        strip.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void choosingAFilterPutsItIntoTheRenderer() {
        // The strip follows FilterType order, so a type's ordinal is its position.
        tapFilter(FilterType.SKETCH.ordinal());
        assertEquals(FilterType.SKETCH, activity.cameraManager.filterType);
        // The chosen filter occupies the group_filter slot.
        assertTrue(activity.cameraManager.activeGroups.contains("group_filter"));
        assertTrue(activity.filterActive);
        assertEquals(View.VISIBLE, activity.beautyLevelButton.getVisibility());
        assertEquals(activity.cameraManager.activeGroups.size(), activity.cameraManager.filterChain.filters.size());

        // NONE takes the filter slot out again and closes the panel.
        tapFilter(FilterType.NONE.ordinal());
        assertEquals(FilterType.NONE, activity.cameraManager.filterType);
        assertFalse(activity.cameraManager.activeGroups.contains("group_filter"));
        assertFalse(activity.filterActive);
        assertEquals(View.INVISIBLE, activity.filterPanel.getVisibility());
    }

    @Test
    public void theStoreItemOpensTheShopAndAnAppliedGroupJoinsTheStrip() {
        // Position 0 is the store item; tapping it starts FilterShopActivity for a result with
        // request code 3.
        tapFilter(0);
        ShadowActivity.IntentForResult sent = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(FilterShopActivity.class.getName(), sent.intent.getComponent().getClassName());
        assertEquals(3, sent.requestCode);

        // The shop answers 1 after the portrait group was downloaded: its filters follow the
        // built-in ones from position 95 and are drawn through their lookup tables.
        PreferenceManager.getDefaultSharedPreferences(activity).edit().putInt("portrait_b", 1).commit();
        shadowOf(activity).receiveResult(sent.intent, 1, new Intent().putExtra("apply_filter", (String) null));
        assertEquals(FilterType.PORTRAIT_B1, activity.filterAdapter.items.get(95));
        tapFilter(95);
        assertEquals(FilterType.PORTRAIT_B1, activity.cameraManager.filterType);
        // The renderer's lookup-table path and the activity's current store filter both equal the
        // adapter's filter name at index 0.
        assertEquals(activity.filterAdapter.getFilterName(0), activity.cameraManager.lutPath);
        assertEquals(activity.filterAdapter.getFilterName(0), activity.currentStoreFilter);
    }

    @Test
    public void beautyAndToneLevelsTakeTheirSlotsAndHdrMakesWay() {
        // settingValues index 1 holds the HDR state.
        activity.settingValues.set(1, "hdr_on");
        // Level 3 puts a BeautyLevel3Filter into the group_beauty slot.
        activity.applyBeautyLevel(3);
        assertEquals(3, activity.cameraManager.beautyLevel);
        int slot = activity.cameraManager.activeGroups.indexOf("group_beauty");
        assertTrue(activity.cameraManager.filterChain.filters.get(slot) instanceof BeautyLevel3Filter);
        // Turning beauty on while HDR is on sets HDR to "hdr_useless" rather than to off.
        assertEquals("hdr_useless", activity.settingValues.get(1));
        assertEquals(View.VISIBLE, activity.beautyLevelButton.getVisibility());

        // Another level takes the same slot; the tone level gets its own.
        activity.applyBeautyLevel(5);
        assertEquals(5, activity.cameraManager.beautyLevel);
        assertEquals(slot, activity.cameraManager.activeGroups.indexOf("group_beauty"));
        // Tone level 2 gives an intensity of exactly 0.3, compared with zero tolerance.
        activity.cameraManager.setFilterLevel(2);
        int tone = activity.cameraManager.activeGroups.indexOf("group_tone");
        assertEquals(0.3f, ((IntensityFilter) activity.cameraManager.filterChain.filters.get(tone)).intensity, 0f);
        assertEquals(activity.cameraManager.activeGroups.size(), activity.cameraManager.filterChain.filters.size());

        // Level 0 removes the beauty slot and sets HDR back to "hdr_off".
        activity.applyBeautyLevel(0);
        assertFalse(activity.cameraManager.activeGroups.contains("group_beauty"));
        assertEquals("hdr_off", activity.settingValues.get(1));
        assertEquals(View.INVISIBLE, activity.beautyLevelButton.getVisibility());
    }

    @Test
    public void tiltShiftTakesTheBlurSlotAndGivesItBack() {
        // Tilt-shift puts the renderer's own tiltShiftFilter into group_tilt_shift, and a second
        // toggle removes the slot again.
        activity.toggleTiltShift();
        assertTrue(activity.isTiltShiftOn());
        int slot = activity.cameraManager.activeGroups.indexOf("group_tilt_shift");
        assertEquals(activity.cameraManager.tiltShiftFilter, activity.cameraManager.filterChain.filters.get(slot));
        activity.toggleTiltShift();
        assertFalse(activity.isTiltShiftOn());
        assertFalse(activity.cameraManager.activeGroups.contains("group_tilt_shift"));
        assertEquals(activity.cameraManager.activeGroups.size(), activity.cameraManager.filterChain.filters.size());
    }

    @Test
    public void holdingTheCompareButtonShowsThePlainPreviewAndReleasingRestoresIt() {
        tapFilter(FilterType.SKETCH.ordinal());
        activity.applyBeautyLevel(2);
        View compare = activity.beautyLevelButton;
        // The press is dispatched straight to the view at (10, 10), so no layout is needed; while
        // it is held, the chosen filter and level are kept for release.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        assertEquals(FilterType.NONE, activity.cameraManager.filterType);
        assertFalse(activity.cameraManager.activeGroups.contains("group_beauty"));
        assertEquals("Original", activity.centerText.getText().toString());

        // Release applies SKETCH and beauty level 2 again, rebuilding their slots so the two lists
        // match once more.
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        assertEquals(FilterType.SKETCH, activity.cameraManager.filterType);
        assertEquals(2, activity.cameraManager.beautyLevel);
        assertEquals(activity.cameraManager.activeGroups.size(), activity.cameraManager.filterChain.filters.size());
    }

    @Test
    public void holdingTheCompareButtonPutsThePlainProcessorOnWithTheEffectsNodesUntilReleased() throws java.io.IOException {
        // Reuses CameraEffectTest's helper and frame description to put a sticker group on the
        // renderer.
        activity.beautyAdapter.listener.onEffectSelected(CameraEffectTest.effect("frame_1", CameraEffectTest.FRAME));
        app.camera.capture.CameraRenderer renderer = activity.cameraManager;
        // Applies the queued frame processor so that its first child can be compared after the
        // swap.
        renderer.drainCommands(renderer.commandQueue);
        frame.index.PreviewMode border = renderer.imageProcessor.getChildren().get(0);
        View compare = activity.beautyLevelButton;
        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 10, 10, 0));
        // Holding swaps in a DefaultImageProcessor that carries that same child, already
        // initialized, and sets isShooting to false until release.
        renderer.drainCommands(renderer.commandQueue);
        assertEquals(app.media.scene.DefaultImageProcessor.class, renderer.imageProcessor.getClass());
        assertEquals(java.util.Collections.singletonList(border), renderer.imageProcessor.getChildren());
        assertTrue(border.initialized);
        assertFalse(activity.isShooting);

        compare.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, 10, 0));
        // On release the sticker group is queued back and the chosen effect is unchanged.
        renderer.drainCommands(renderer.commandQueue);
        assertTrue(renderer.imageProcessor instanceof scene.playback.FileSourceGroup);
        assertEquals("frame_1", activity.currentFilterB.name);
        assertTrue(activity.isShooting);
    }
}
