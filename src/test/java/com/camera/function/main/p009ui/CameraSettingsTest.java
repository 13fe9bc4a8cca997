/*
 * Tests open the settings screen and check three things: that its rows are readable, that a timer
 * picked there delays the preview's shutter, and that the rear video size defaults by memory.
 * setUp grants camera and audio permissions and installs the camera shadow. It also clears the
 * static picture size lists on SettingsFragment, so each test fills them from its own camera.
 * openSettings builds SettingsActivity from an intent, runs pending looper work and returns the
 * fragment at fl_settings.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.ListPreference;
import android.preference.PreferenceManager;

import app.camera.listeners.SettingsFragment;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraSettingsTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraDevice.install();
        CameraPreviewActivity.isVideoMode = false;
        SettingsFragment.rearPictureSizes = null;
        SettingsFragment.frontPictureSizes = null;
    }

    private SettingsFragment openSettings(Intent intent) {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
        // idle runs the tasks already due on the main looper without moving its clock.
        shadowOf(settings.getMainLooper()).idle();
        return (SettingsFragment) settings.getFragmentManager().findFragmentById(R.id.fl_settings);
    }

    @Test
    public void theRowsAreReadableOnTheScreensBackground() {
        SettingsFragment fragment = openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
        android.widget.ListView list = fragment.getView().findViewById(android.R.id.list);
        // The list's own background, which covers the screen's.
        float background = android.graphics.Color.luminance(((android.graphics.drawable.ColorDrawable) fragment.getView().getBackground()).getColor());
        assertTrue(list.getChildCount() > 3);
        for (int i = 0; i < list.getChildCount(); i++) {
            android.widget.TextView title = list.getChildAt(i).findViewById(android.R.id.title);
            float text = android.graphics.Color.luminance(title.getCurrentTextColor());
            // The contrast ratio of text and background, at least 3.
            assertTrue((Math.max(text, background) + 0.05f) / (Math.min(text, background) + 0.05f) >= 3f);
        }
    }

    @Test
    public void timerChosenInSettingsDelaysTheShutter() {
        ActivityController<CameraPreviewActivity> camera = Robolectric.buildActivity(CameraPreviewActivity.class).setup();
        CameraPreviewActivity activity = camera.get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.iv_settings).performClick();
        // The intent the settings button started is reused, so the screen opens just as it would
        // from the preview.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        // Pausing before settings and resuming after mirrors leaving and returning to the preview.
        // The preview can pick the timer up on resume.
        camera.pause();
        ListPreference timer = (ListPreference) openSettings(intent).findPreference("preference_timer");
        // as the list dialog does when "3 s" is picked
        if (timer.getOnPreferenceChangeListener().onPreferenceChange(timer, "3")) {
            timer.setValue("3");
        }
        camera.resume();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.iv_shutter).performClick();
        assertTrue(activity.isTimerCounting());
        // With a 3 s timer nothing is shot by 2.9 s. One shot is taken once 3.2 s have passed.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(2900));
        assertEquals(0, CameraDevice.shots);
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(300));
        assertEquals(1, CameraDevice.shots);
    }

    /** With no size chosen yet, the rear camera's video size follows the phone's memory. */
    @Test
    public void defaultRearVideoSizeFollowsMemory() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        long saved = CameraApplication.cachedMemoryMb;
        long[] memory = {900, 1500, 4096};
        // 900 MB gives VGA, 1500 MB HD and 4096 MB FHD as the default written when settings opens.
        String[] expected = {"video_size_vga", "video_size_hd", "video_size_fhd"};
        for (int i = 0; i < memory.length; i++) {
            CameraApplication.cachedMemoryMb = memory[i];
            // Clearing the preferences leaves no stored size, so opening settings must write the
            // default. apply updates the in-memory values at once.
            prefs.edit().clear().apply();
            openSettings(new Intent(RuntimeEnvironment.getApplication(), SettingsActivity.class));
            assertEquals(expected[i], prefs.getString("rear_camera_video_size", null));
        }
        CameraApplication.cachedMemoryMb = saved;
    }
}
