/*
 * Tests check the camera that the preview activity opens under the CameraDevice shadow. The first
 * test covers the default back camera: it must be previewing, with the picture size and preview
 * size chosen for the screen. The second test covers collage mode, whose preview size follows a
 * memory figure held in CameraApplication. Static fields on the activity and the application carry
 * state from one activity to the next, so the second test sets them and puts them back in finally.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.hardware.Camera;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraPreviewTest {

    @Before
    public void setUp() {
        CameraDevice.prepare(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    @Test
    public void previewRunsOnTheBackCamera() {
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // One second of looper time lets the posted camera opening and preview start finish.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        Camera camera = activity.cameraController3.cameraManager.camera;
        assertNotNull(camera);
        // ShadowCamera records the id last passed to Camera.open. Here it is 0, the back camera.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        ShadowCamera shadow = Shadow.extract(camera);
        assertTrue(shadow.isPreviewing());
        assertTrue(CameraPreviewActivity.isPreviewReady);
        // No picture size fits the 320x470 screen's aspect, so 16:9 is taken: the 16:9 height
        // nearest the midpoint between the tallest (2250) and the one nearest the screen width
        // (1080), and the 16:9 preview whose height is nearest the screen's shorter side.
        Camera.Size picture = camera.getParameters().getPictureSize();
        assertEquals(1920, picture.width);
        assertEquals(1080, picture.height);
        // The chosen picture size is also stored as "width height". The default " " makes a
        // missing entry fail the assert.
        assertEquals("1920 1080", android.preference.PreferenceManager.getDefaultSharedPreferences(activity)
                .getString("rear_camera_resolution", " "));
        Camera.Size preview = camera.getParameters().getPreviewSize();
        assertEquals(1280, preview.width);
        assertEquals(720, preview.height);
    }

    /** In collage mode the preview follows the video size, whose default follows the memory. */
    @Test
    public void collagePreviewSizeFollowsMemory() {
        // The memory figure is static and shared by later tests, so it is saved here and restored
        // in finally.
        long saved = CameraApplication.cachedMemoryMb;
        // The engine reads the video mode as isCollageMode, which the activity takes from isVideoMode.
        CameraPreviewActivity.isVideoMode = true;
        try {
            // The expected pairs show the mapping: 900 MB gives 640x480, while 1500 MB and 4096 MB
            // both give 1280x720. So the cut lies between 900 and 1500, and no larger preview
            // comes from more memory.
            long[] memory = {900, 1500, 4096};
            int[][] expected = {{640, 480}, {1280, 720}, {1280, 720}};
            for (int i = 0; i < memory.length; i++) {
                CameraApplication.cachedMemoryMb = memory[i];
                // A fresh activity is built for each figure because the size is taken at setup.
                // The parameters already hold it when setup() returns, with no idling.
                CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
                Camera.Size preview = activity.cameraController3.cameraManager.camera.getParameters().getPreviewSize();
                assertEquals(expected[i][0], preview.width);
                assertEquals(expected[i][1], preview.height);
            }
        } finally {
            // Both flags are cleared, since isCollageMode is set from isVideoMode and would
            // otherwise leak into later tests.
            CameraPreviewActivity.isVideoMode = false;
            CameraPreviewActivity.isCollageMode = false;
            CameraApplication.cachedMemoryMb = saved;
        }
    }
}
