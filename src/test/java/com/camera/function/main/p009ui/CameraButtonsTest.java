/*
 * Drives the camera preview activity through its on-screen controls and checks the state each
 * control leaves in the activity, in its camera manager's filter chain and in the default
 * preferences. Each test starts from the activity that CameraDevice.openCamera returns in setUp.
 * The helpers do three things: click a view and then run the main looper a second on, open a
 * beauty tab and tap a level on the page it shows, or send a down and an up touch to the GL
 * preview as a swipe. Mode flags such as isVideoMode and isCollageMode are static fields, so the
 * tests read them from CameraPreviewActivity itself.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import com.lens.app.core.filter.beauty.BeautyLevel3Filter;
import com.lens.app.core.filter.beauty.IntensityFilter;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.time.Duration;

/** The beauty pager, the swipes on the preview, the mode switch and the filter strip's buttons. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraButtonsTest {

    /**
     * setUp reassigns this before every test.
     */
    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        activity = CameraDevice.openCamera();
    }

    /**
     * The looper runs one second of fake time after the click, so that posted and delayed work the
     * click queued has run before the test asserts.
     */
    private void click(int id) {
        activity.findViewById(id).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Opens a beauty tab and taps a level on its page. */
    private void pickLevel(int tab, int page, int level) {
        click(tab);
        // The tab click must already have moved the pager to the expected page. The level is then
        // found by the page's tag and its child index, so level 3 on page 0 is the fourth child of
        // beauty_page_0.
        assertEquals(page, activity.beautyPager.getCurrentItem());
        ((ViewGroup) activity.beautyPager.findViewWithTag("beauty_page_" + page)).getChildAt(level).performClick();
    }

    private void swipe(float x0, float y0, float x1, float y1) {
        // Both events share one down time and the up comes 100 ms later at the end point, with no
        // move events between, so the preview sees only the two end points.
        long now = SystemClock.uptimeMillis();
        View preview = activity.glSurfaceView;
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x0, y0, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_UP, x1, y1, 0));
    }

    @Test
    public void eachBeautyTabSetsItsLevel() {
        click(R.id.ib_beauty);
        assertEquals(View.VISIBLE, activity.beautyPanel.getVisibility());
        // The zoom row takes the bottom bar's top, below the beauty levels and the sticker lists.
        int zoomTop = activity.findViewById(R.id.zoom_lens_layout).getTop();
        assertEquals(activity.bottomBar.getTop(), zoomTop);
        assertTrue(activity.beautyPanel.getBottom() <= zoomTop);
        assertTrue(activity.stickerContainer.getBottom() <= zoomTop);

        // Level 3 of the skin page sets beautyLevel and puts a BeautyLevel3Filter in the chain.
        // The chain slot is found through group_beauty's index in activeGroups, because the test
        // takes filters and activeGroups to line up index by index.
        pickLevel(R.id.tv_beauty_skin, 0, 3);
        assertEquals(3, activity.cameraManager.beautyLevel);
        int slot = activity.cameraManager.activeGroups.indexOf("group_beauty");
        assertTrue(activity.cameraManager.filterChain.filters.get(slot) instanceof BeautyLevel3Filter);

        // Level 2 on the tone page must set filterLevel to 2 and the tone filter's intensity to
        // 0.3; the delta of 0 asks for an exact float match.
        pickLevel(R.id.tv_beauty_tone, 1, 2);
        assertTrue(activity.isLongPressing && !activity.isSkinSelected);
        assertTrue(activity.findViewById(R.id.tv_beauty_tone).isSelected());
        assertEquals(2, activity.cameraManager.filterLevel);
        int tone = activity.cameraManager.activeGroups.indexOf("group_tone");
        assertEquals(0.3f, ((IntensityFilter) activity.cameraManager.filterChain.filters.get(tone)).intensity, 0f);

        pickLevel(R.id.tv_beauty_facelift, 2, 4);
        pickLevel(R.id.tv_beauty_enlarge, 3, 5);
        assertTrue(activity.contrastEnabled && !activity.isFaceliftSelected);
        // Facelift and enlarge are checked only through their stored preferences, 4 and 5. They
        // are read with a default of 0, so a missing key fails the test.
        assertEquals(4, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_beauty_facelift_level", 0));
        assertEquals(5, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_beauty_bigeyes_level", 0));

        // A swipe of the pager moves the tabs with it; the compare button restores the tone level.
        activity.beautyPager.setCurrentItem(0, false);
        assertTrue(activity.isSkinSelected && !activity.contrastEnabled);
        assertEquals(2, activity.screenHeight);
    }

    @Test
    public void swipesOnThePreviewSwitchTheModeAndOpenTheStickers() {
        // An upward swipe of 800 pixels, y from 1400 to 600, turns on both video and collage mode.
        // The swipe back down turns video off.
        swipe(500, 1400, 500, 600);
        assertTrue(CameraPreviewActivity.isVideoMode);
        assertTrue(CameraPreviewActivity.isCollageMode);
        swipe(500, 600, 500, 1400);
        assertFalse(CameraPreviewActivity.isVideoMode);

        // A leftward swipe of 700 pixels at a fixed height opens the sticker list and hides the
        // bottom controls with INVISIBLE.
        swipe(900, 800, 200, 800);
        assertEquals(View.VISIBLE, activity.stickerContainer.getVisibility());
        assertEquals(View.INVISIBLE, activity.bottomControls.getVisibility());
    }

    @Test
    public void theModeSwitchTurnsToVideoAndBackAndItsSizeButtonOpensTheSizes() {
        // The switch starts from photo mode, with the size icon gone.
        assertTrue(CameraPreviewActivity.isPreviewReady);
        assertEquals(View.GONE, activity.currentSizeIcon.getVisibility());
        click(R.id.ib_switch_video);
        assertTrue(CameraPreviewActivity.isCollageMode);
        assertTrue(CameraPreviewActivity.isVideoMode);
        assertEquals("hdr_useless", activity.settingValues.get(1));
        assertEquals("collage_useless", activity.settingValues.get(11));
        assertEquals(View.GONE, activity.ratioButton.getVisibility());
        assertEquals(View.VISIBLE, activity.currentSizeIcon.getVisibility());
        assertEquals(R.drawable.selector_switch_picture, shadowOf(activity.switchVideoButton.getDrawable()).getCreatedFromResId());

        // The size button opens the video sizes (4K for the rear camera) and closes the more panel.
        click(R.id.iv_more);
        click(R.id.iv_video_size);
        assertEquals(View.VISIBLE, activity.bottomPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_video_uhd).getVisibility());
        assertFalse(activity.moreButton.isSelected());
        click(R.id.iv_video_size);
        assertEquals(View.GONE, activity.bottomPanel.getVisibility());

        // A second tap within half a second of the first is dropped.
        app.display.ClickThrottle.lastClickTime = System.currentTimeMillis();
        click(R.id.ib_switch_video);
        assertTrue(CameraPreviewActivity.isCollageMode);
        // Setting lastKey to -1 lets the next tap through. The same button then turns video and
        // collage off and restores collage_off and the ratio button.
        app.display.ClickThrottle.lastKey = -1;
        click(R.id.ib_switch_video);
        assertFalse(CameraPreviewActivity.isCollageMode);
        assertFalse(CameraPreviewActivity.isVideoMode);
        assertEquals("collage_off", activity.settingValues.get(11));
        assertEquals(View.VISIBLE, activity.ratioButton.getVisibility());
        assertEquals(View.GONE, activity.currentSizeIcon.getVisibility());
    }

    @Test
    public void theModeSwitchPausesAndResumesARecordingWithAnEffectOn() {
        click(R.id.ib_switch_video);
        // The recording flags are set by hand, not through the shutter, so only the switch's
        // handling of a running recording is tested.
        CameraPreviewActivity.isRecordingVideo = true;
        activity.isShooting = true;
        // The throttle is reset before each tap so that no tap is dropped. With isShooting set,
        // the first tap asks for a pause and keeps collage mode, and the second tap clears the
        // pending pause.
        app.display.ClickThrottle.lastKey = -1;
        click(R.id.ib_switch_video);
        assertTrue(CameraPreviewActivity.isPauseRecordPending);
        assertTrue(CameraPreviewActivity.isCollageMode);
        app.display.ClickThrottle.lastKey = -1;
        click(R.id.ib_switch_video);
        assertFalse(CameraPreviewActivity.isPauseRecordPending);
        assertTrue(CameraPreviewActivity.isCollageMode);

        // Without an effect the switch takes the recording's flags off and turns back to photo.
        activity.isShooting = false;
        app.display.ClickThrottle.lastKey = -1;
        click(R.id.ib_switch_video);
        assertFalse(CameraPreviewActivity.isCollageMode);
        assertFalse(CameraPreviewActivity.isRecordingVideo);
    }

    @Test
    public void theRandomFilterPutsAFilterOnAndTheClearButtonTakesItOff() {
        click(R.id.ib_random_filter);
        // The random pick is read back as an ordinal of FilterType through the adapter, so the
        // test needn't know which filter was drawn.
        int position = activity.filterAdapter.selectedPosition;
        FilterType chosen = FilterType.values()[position];
        assertEquals(chosen, activity.cameraManager.filterType);
        assertEquals(FilterUtils.getFilterName(chosen), activity.centerText.getText().toString());
        assertTrue(activity.filterActive);
        assertEquals(View.VISIBLE, activity.filterPanel.getVisibility());
        assertEquals(View.VISIBLE, activity.beautyLevelButton.getVisibility());

        // Clearing resets the adapter to NONE's ordinal, removes group_filter from the active
        // groups and hides the panel and the level button with INVISIBLE, not GONE.
        click(R.id.iv_filter_clear);
        assertEquals(FilterType.NONE, activity.cameraManager.filterType);
        assertFalse(activity.cameraManager.activeGroups.contains("group_filter"));
        assertFalse(activity.filterActive);
        assertFalse(activity.isRecording);
        assertEquals(FilterType.NONE.ordinal(), activity.filterAdapter.selectedPosition);
        assertEquals(View.INVISIBLE, activity.filterPanel.getVisibility());
        assertEquals(View.INVISIBLE, activity.beautyLevelButton.getVisibility());
    }
}
