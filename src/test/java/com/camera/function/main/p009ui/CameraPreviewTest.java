package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraPreviewTest {

    @Before
    public void setUp() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        CameraDevice.install();
        CameraPreviewActivity.isVideoMode = false;
    }

    @Test
    public void previewRunsOnTheBackCamera() {
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Camera camera = activity.cameraController3.cameraManager.camera;
        assertNotNull(camera);
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera shadow = Shadow.extract(camera);
        assertTrue(shadow.isPreviewing());
        assertTrue(CameraPreviewActivity.isPreviewReady);
        // The saved resolution is the picture size the engine chose for the screen.
        String saved = android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("rear_camera_resolution", " ");
        Camera.Size picture = camera.getParameters().getPictureSize();
        assertEquals(picture.width + " " + picture.height, saved);
    }
}
