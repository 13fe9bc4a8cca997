/*
 * Checks items of the "more" panel by position: 7 is vignette, 5 the timer, 10 food mode and 1
 * HDR. Each item writes its state into settingValues at the same index and adds or removes a
 * renderer slot. The timer test also presses the shutter and counts shots through CameraDevice.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.lens.app.core.filter.effects.image.VignetteEffectFilter;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;


@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraMorePanelTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        activity = CameraDevice.openCamera();
    }

    /** Opens the "more" panel with the more button and taps its item at the given position. */
    private void tapMore(int position) {
        // The more button is pressed only when it is not selected, so the helper opens the panel
        // but never closes it.
        if (!activity.moreButton.isSelected()) {
            activity.findViewById(R.id.iv_more).performClick();
        }
        RecyclerView list = activity.findViewById(R.id.rv_more);
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        // Lays the list out at 1080 by 1200 so its rows get view holders to click.
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(activity.getMainLooper()).idle();
    }

    @Test
    public void theVignetteItemPutsTheVignetteIntoTheRendererAndItsBarSetsTheStrength() {
        tapMore(7);
        assertEquals("vignette_on", activity.settingValues.get(7));
        // The group name ends in a space, and every lookup in these tests uses that same string.
        int slot = activity.cameraManager.activeGroups.indexOf("group_vignette ");
        assertTrue(activity.cameraManager.filterChain.filters.get(slot) instanceof VignetteEffectFilter);
        assertEquals(View.VISIBLE, activity.vignetteSeekBar.getVisibility());
        // The vignette starts at a strength of 0.6; a bar progress of 9 raises it to 1.0.
        assertEquals(0.6f, activity.cameraManager.vignetteStrength, 1e-6f);
        // The panel closes after the tap.
        assertEquals(View.GONE, activity.findViewById(R.id.rl_more).getVisibility());

        activity.vignetteSeekBar.setProgress(9);
        assertEquals(1.0f, activity.cameraManager.vignetteStrength, 1e-6f);

        tapMore(7);
        assertEquals("vignette_off", activity.settingValues.get(7));
        assertFalse(activity.cameraManager.activeGroups.contains("group_vignette "));
        assertEquals(activity.cameraManager.activeGroups.size(), activity.cameraManager.filterChain.filters.size());
        assertEquals(View.GONE, activity.vignetteSeekBar.getVisibility());
    }

    @Test
    public void theTimerItemStepsThroughItsCycleAndTheShutterReadsIt() {
        tapMore(5);
        // The timer's seconds are also stored as text under "preference_timer".
        assertEquals("timer_3s", activity.settingValues.get(5));
        assertEquals("3", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_timer", null));
        // From 3 s the item steps through 5, 10, 15 and 0, so the tap after this loop sets 3 s
        // again.
        for (String next : new String[]{"5", "10", "15", "0"}) {
            tapMore(5);
            assertEquals("timer_" + next + "s", activity.settingValues.get(5));
        }
        tapMore(5);
        // The shutter is ignored unless the preview is flagged as ready.
        CameraPreviewActivity.isPreviewReady = true;
        activity.findViewById(R.id.iv_shutter).performClick();
        assertTrue(activity.isCountingDown);
        // Nothing fires at 2.9 s; by 3.1 s the 3 s countdown has taken exactly one shot and
        // stopped.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, CameraDevice.shots);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(1, CameraDevice.shots);
        assertFalse(activity.isCountingDown);
    }

    @Test
    public void foodModeTakesTheWhiteBalanceSlotAndHdrClearsTheOthers() {
        tapMore(10);
        assertEquals("food_on", activity.settingValues.get(10));
        assertTrue(activity.cameraManager.activeGroups.contains("group_white_balance"));

        // Set before the HDR tap. With vignette and food both on, turning HDR on switches both off
        // and removes their slots.
        activity.cameraController3.exposureAdjustable = true;
        tapMore(7);
        tapMore(1);
        assertEquals("hdr_on", activity.settingValues.get(1));
        assertEquals("vignette_off", activity.settingValues.get(7));
        assertEquals("food_off", activity.settingValues.get(10));
        assertFalse(activity.cameraManager.activeGroups.contains("group_white_balance"));
        assertFalse(activity.cameraManager.activeGroups.contains("group_vignette "));
    }
}
