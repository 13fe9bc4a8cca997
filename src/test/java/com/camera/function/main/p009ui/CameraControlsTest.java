/*
 * Drives the camera preview screen's controls under Robolectric, with CameraDevice as the camera
 * shadow. Each test opens the screen through CameraDevice.openCamera. It then acts through views,
 * the orientation helper or controller fields, and checks the Camera parameters, the ShadowCamera
 * state, view visibility and rotation, and the saved preferences.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.hardware.Camera;
import android.os.SystemClock;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;


/**
 * Every test here runs with the CameraDevice shadow. Camera calls made by the activity go to
 * Robolectric's shadows and not to hardware.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraControlsTest {

    private CameraPreviewActivity activity;

    @Before
    public void setUp() {
        // Each test starts from a freshly opened screen, so state changed by one test does not
        // carry into the next.
        activity = CameraDevice.openCamera();
    }

    /**
     * Reaches the Camera through the controller's camera manager, so that reads and writes see the
     * same instance the screen uses.
     */
    private Camera camera() {
        return activity.cameraController3.cameraManager.camera;
    }

    @Test
    public void tapOnThePreviewFocusesThere() {
        long now = SystemClock.uptimeMillis();
        View preview = activity.glSurfaceView;
        // A down and an up at the same point, (100, 120), 50 ms apart form a tap on the preview.
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 100, 120, 0));
        preview.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 100, 120, 0));

        ShadowCamera shadow = Shadow.extract(camera());
        assertTrue(shadow.hasRequestedAutoFocus());
        assertNotNull(camera().getParameters().getFocusAreas());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.sb_exposure).getVisibility());
        // Three seconds on, the timer's task takes the exposure bar away.
        activity.autoHideTimerTask.run();
        // Idling the main looper runs any work the task posted, and the test only sees the bar
        // hidden after that.
        org.robolectric.Shadows.shadowOf(activity.getMainLooper()).idle();
        assertEquals(View.GONE, activity.findViewById(R.id.sb_exposure).getVisibility());
        // Reporting focus success through the shadow is what makes the controller's isFocusSuccess
        // true.
        shadow.invokeAutoFocusCallback(true, camera());
        assertTrue(activity.cameraController3.isFocusSuccess());
    }

    @Test
    public void turningThePhoneTurnsTheButtonsTheOtherWay() {
        // A reading of 88 degrees counts as a quarter turn. The 300 ms idle lets the rotation
        // finish before the angles are read.
        activity.orientationHelper.onOrientationChanged(88);
        org.robolectric.Shadows.shadowOf(activity.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
        // A quarter turn clockwise: the buttons, the ratio panel's too, turn a quarter back.
        assertEquals(-90f, activity.findViewById(R.id.iv_more).getRotation(), 0.01f);
        assertEquals(-90f, activity.findViewById(R.id.ib_ratio_4x3).getRotation(), 0.01f);
    }

    @Test
    public void flashButtonStepsToTheNextModeTheCameraHas() {
        activity.findViewById(R.id.iv_flash).performClick();
        // With the default modes, one click moves the flash to auto. The step is applied to the
        // camera parameters and saved under preference_flash as flash_auto.
        assertEquals("auto", camera().getParameters().getFlashMode());
        assertEquals("flash_auto", PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_flash", null));
    }

    @Test
    public void flashButtonPassesOverAModeTheCameraLacks() {
        // A back camera with no auto flash: off steps on to on.
        activity.cameraController3.sceneModes = java.util.Arrays.asList("flash_off", "flash_on", "flash_torch");
        activity.findViewById(R.id.iv_flash).performClick();
        assertEquals("on", camera().getParameters().getFlashMode());
        assertEquals("flash_on", activity.flashMode);
    }

    @Test
    public void switchButtonOpensTheFrontCamera() {
        activity.findViewById(R.id.ib_switch_camera).performClick();
        // Camera id 1 is the one opened for the front camera. The switch also sets frontCamera and
        // saves the choice under preference_default_camera.
        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        assertTrue(activity.cameraManager.frontCamera);
        assertEquals("default_front_camera", PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("preference_default_camera", null));
    }
}
