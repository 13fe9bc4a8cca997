/*
 * Tests drive the activity's "more" panel and its pro panel, checking that each choice reaches
 * Camera.Parameters, the on-screen labels and lists, and the shared preferences. tapMore opens the
 * more panel and taps a row by adapter position. As the settingValues asserts show, positions 2, 9
 * and 12 toggle pro, reduction and night, and position 10 shows the colour temperature bar. tapRow
 * measures and lays out a RecyclerView so its rows are bound before tapping. choose opens a pro
 * list by its button and taps the row at the value's index in the matching names list.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraProModeTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        // Only the camera permission is granted here. CameraDevice.install is used rather than
        // prepare.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraDevice.install();
        // isVideoMode is static and may be left set by another test, so photo mode is forced
        // before the activity is built.
        CameraPreviewActivity.isVideoMode = false;
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    private Camera.Parameters parameters() {
        // The parameters are fetched anew on each call, so every assert sees the latest values set
        // on the camera.
        return activity.cameraController3.cameraManager.camera.getParameters();
    }

    private void tapMore(int position) {
        activity.findViewById(R.id.iv_more).performClick();
        tapRow(activity.findViewById(R.id.rv_more), position);
    }

    private void tapRow(RecyclerView list, int position) {
        // A RecyclerView that has not been laid out returns no view holders. The exact 1080x1200
        // measure and layout give it room to bind the rows being tapped.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 1200);
        list.findViewHolderForAdapterPosition(position).itemView.performClick();
        // Half a second of looper time lets work posted by the click run before the caller
        // asserts.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Opens the pro list behind the button and taps the given value in it. */
    private void choose(int button, RecyclerView list, java.util.List<String> values, String value) {
        activity.findViewById(button).performClick();
        assertEquals(View.VISIBLE, list.getVisibility());
        // indexOf gives -1 for a value not in the list, and position -1 has no holder, so the tap
        // throws and the test fails.
        tapRow(list, values.indexOf(value));
    }

    @Test
    public void theProItemOpensTheProPanelWithTheCameraValuesAndItsBarLeavesIt() {
        tapMore(2);
        // settingValues is indexed by the row positions of the more panel. Turning pro on sets
        // index 12, the night row, to "night_useless".
        assertEquals("pro_on", activity.settingValues.get(2));
        assertEquals("night_useless", activity.settingValues.get(12));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.pro_mode).getVisibility());
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        // The lists are filled from the shadow camera's supported values. cropNames holds ISO,
        // filterNames white balance, categoryNames scenes, colorItems colour effects and
        // filterNames2 focus modes.
        assertEquals("[auto, 100, 200, 400, 800]", activity.cropNames.toString());
        assertEquals("[auto, daylight, cloudy-daylight, incandescent]", activity.filterNames.toString());
        assertEquals("[auto, night, sports, beach]", activity.categoryNames.toString());
        assertEquals("[none, mono, sepia]", activity.colorItems.toString());
        assertTrue(activity.filterNames2.contains("focus_mode_macro"));

        // A click on controlsLayout leaves pro mode: pro and night go to "off" and the pro panel
        // is removed.
        activity.controlsLayout.performClick();
        assertEquals("pro_off", activity.settingValues.get(2));
        assertEquals("night_off", activity.settingValues.get(12));
        assertEquals(View.GONE, activity.findViewById(R.id.pro_mode).getVisibility());
    }

    @Test
    public void eachProChoiceReachesTheCamera() {
        tapMore(2);
        choose(R.id.ll_iso, activity.isoList, activity.cropNames, "400");
        // ISO has no typed setter, so it is read back through the raw "iso" key.
        assertEquals("400", parameters().get("iso"));
        assertEquals("400", activity.isoLabel.getText().toString());
        choose(R.id.ll_white_balance, activity.whiteBalanceList, activity.filterNames, "daylight");
        assertEquals("daylight", parameters().getWhiteBalance());
        choose(R.id.ll_scene, activity.sceneList, activity.categoryNames, "night");
        assertEquals("night", parameters().getSceneMode());
        choose(R.id.ll_color, activity.colorList, activity.colorItems, "sepia");
        assertEquals("sepia", parameters().getColorEffect());
        choose(R.id.ll_focus, activity.effectList, activity.filterNames2, "focus_mode_macro");
        // The list entry "focus_mode_macro" becomes the camera value "macro" and the label
        // "Macro".
        assertEquals("macro", parameters().getFocusMode());
        assertEquals("Macro", activity.focusLabel.getText().toString());
        // Only one list stays open.
        assertEquals(View.GONE, activity.isoList.getVisibility());

        activity.findViewById(R.id.ll_exposure).performClick();
        assertEquals(View.VISIBLE, activity.exposureSeekBar2.getVisibility());
        // A progress of 3 gives exposure compensation 3, so here the bar's steps map one to one
        // onto the camera's.
        activity.exposureSeekBar2.setProgress(3f);
        assertEquals(3, parameters().getExposureCompensation());

        // Out of pro mode the camera takes the plain values again.
        activity.controlsLayout.performClick();
        // Leaving pro mode returns ISO and white balance to "auto" on the camera, not to the last
        // pro choices.
        assertEquals("auto", parameters().get("iso"));
        assertEquals("auto", parameters().getWhiteBalance());
    }

    @Test
    public void theMoreButtonHidesTheModeBarOfProModeUntilItsPanelCloses() {
        tapMore(2);
        // A second tap on more while pro is on hides the pro bar, shows the more panel and
        // switches the button to its selected drawable.
        activity.findViewById(R.id.iv_more).performClick();
        assertEquals(View.GONE, activity.controlsLayout.getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.rl_more).getVisibility());
        assertEquals(R.drawable.ic_more_slt, shadowOf(activity.moreButton.getDrawable()).getCreatedFromResId());

        activity.findViewById(R.id.iv_more).performClick();
        // A further tap reverses all of that and brings the pro bar back.
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.rl_more).getVisibility());
    }

    @Test
    public void aTouchOnAProListPutsOffItsHide() {
        tapMore(2);
        int[] buttons = {R.id.ll_white_balance, R.id.ll_scene, R.id.ll_focus};
        RecyclerView[] lists = {activity.whiteBalanceList, activity.sceneList, activity.effectList};
        for (int i = 0; i < lists.length; i++) {
            activity.findViewById(buttons[i]).performClick();
            // Two seconds is under the three-second hide, so the list is still open when the touch
            // arrives.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
            long now = android.os.SystemClock.uptimeMillis();
            // A touch the list itself gets (as when it is scrolled; a tapped item takes its own).
            lists[i].dispatchTouchEvent(android.view.MotionEvent.obtain(now, now, android.view.MotionEvent.ACTION_DOWN, -1, -1, 0));
            // Three idle seconds from the touch, not from the opening, close the list.
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(2));
            // This is four seconds after opening but only two after the touch, so the list is
            // still shown. It is gone 3.5 s after the touch.
            assertEquals(View.VISIBLE, lists[i].getVisibility());
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(1500));
            assertEquals(View.GONE, lists[i].getVisibility());
        }
    }

    @Test
    public void theColourTemperatureBarWarmsTheFoodPassAndIsKept() {
        // Row 10 of the more panel shows the colour temperature bar.
        tapMore(10);
        assertEquals(View.VISIBLE, activity.colorTemperatureSeekBar.getVisibility());
        activity.colorTemperatureSeekBar.setProgress(100);
        // The two ends of the bar give the white balance filter a temperature of 0.6 at progress
        // 100 and -0.3 at progress 0.
        assertEquals(0.6f, activity.cameraManager.whiteBalanceFilter.temperature, 1e-6f);
        activity.colorTemperatureSeekBar.setProgress(0);
        assertEquals(-0.3f, activity.cameraManager.whiteBalanceFilter.temperature, 1e-6f);
        // The last progress is also stored, as 0, under its preference key. The default -1 makes a
        // missing entry fail the assert.
        assertEquals(0, PreferenceManager.getDefaultSharedPreferences(activity).getInt("preference_color_temperature_value", -1));
    }

    @Test
    public void zoomButtonsAndVideoSizesTakeEffect() {
        // The static ready flag is set directly before the zoom button is used.
        CameraPreviewActivity.isPreviewReady = true;
        activity.rearCameraIcon.performClick();
        // Each click on the rear zoom button steps 0 → 15 → 30 and then wraps back to 0.
        assertEquals(15, parameters().getZoom());
        activity.rearCameraIcon.performClick();
        assertEquals(30, parameters().getZoom());
        activity.rearCameraIcon.performClick();
        assertEquals(0, parameters().getZoom());

        activity.currentSizeIcon.performClick();
        assertEquals(View.VISIBLE, activity.bottomPanel.getVisibility());
        // Choosing VGA closes the size panel and stores the video size along with a changed flag.
        // It also stores "4000 3000" as the rear picture resolution.
        activity.findViewById(R.id.ll_video_vga).performClick();
        assertEquals(View.GONE, activity.bottomPanel.getVisibility());
        android.content.SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        assertEquals("video_size_vga", prefs.getString("rear_camera_video_size", null));
        assertTrue(prefs.getBoolean("change_rear_video_size", false));
        assertEquals("4000 3000", prefs.getString("rear_camera_resolution", null));
        // The panel has already closed, yet a second size row still takes effect on click and
        // replaces the stored size.
        activity.findViewById(R.id.ll_video_fhd).performClick();
        assertEquals("video_size_fhd", prefs.getString("rear_camera_video_size", null));

        // after the switch the front camera's own button shows and steps its zoom
        activity.switchCameraButton.performClick();
        assertEquals(View.VISIBLE, activity.focusIndicator.getVisibility());
        assertEquals(View.GONE, activity.rearCameraIcon.getVisibility());
        activity.focusIndicator.performClick();
        assertEquals(15, parameters().getZoom());
    }

    @Test
    public void reductionPutsTheBlurOnTheCameraInputAndTakesItOff() {
        // Row 9 puts a CameraBlurEffect first in the camera input's effects and hides the sticker
        // button. INVISIBLE keeps the button's space in the layout.
        tapMore(9);
        assertEquals("reduction_on", activity.settingValues.get(9));
        assertTrue(activity.cameraManager.cameraInput.effects.get(0) instanceof app.camera.core.base.effects.blur.CameraBlurEffect);
        assertEquals(View.INVISIBLE, activity.stickerButton.getVisibility());
        // A second tap on the same row empties the effects list and shows the sticker button
        // again.
        tapMore(9);
        assertEquals("reduction_off", activity.settingValues.get(9));
        assertTrue(activity.cameraManager.cameraInput.effects.isEmpty());
        assertEquals(View.VISIBLE, activity.stickerButton.getVisibility());
    }

    @Test
    public void nightSceneGivesTheCameraTheNightIsoUntilItsBarIsTapped() {
        // The night ISO is stored before row 12 is tapped, and the camera then takes that value
        // when night turns on.
        PreferenceManager.getDefaultSharedPreferences(activity).edit()
                .putString("preference_photo_night_scene_iso_value", "800").commit();
        tapMore(12);
        assertEquals("night_on", activity.settingValues.get(12));
        assertEquals("800", parameters().get("iso"));
        assertEquals(View.VISIBLE, activity.controlsLayout.getVisibility());

        // Tapping the bar turns night off and puts the camera's ISO back to "auto".
        activity.controlsLayout.performClick();
        assertEquals("night_off", activity.settingValues.get(12));
        assertEquals("auto", parameters().get("iso"));
    }
}
