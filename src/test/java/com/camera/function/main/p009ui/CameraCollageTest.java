/*
 * Follows one path through the collage and ratio panel on a 360x640 dp screen. Choosing a 2x2 grid
 * turns collage on and locks the video switch; choosing 4:3 turns collage off, stores the largest
 * 4:3 picture size and reopens the camera at that size. The activity is built by hand here: the
 * camera permission is granted, CameraDevice is installed and the static isVideoMode is set to
 * false first, so the run starts in photo mode. Render steps and looper idles are interleaved to
 * play out the timed ratio change, and then the layout and the back button are checked.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import app.display.DisplayUtil;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp", shadows = {CameraDevice.class, RenderThread.class, RenderThread.Upload.class})
@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)
public class CameraCollageTest {

    @Test
    public void aCollageGridIsChosenFromTheRatioPanelAndARatioEndsIt() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraDevice.install();
        CameraPreviewActivity.isVideoMode = false;
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View panel = activity.findViewById(R.id.rl_collage_bg);

        activity.findViewById(R.id.ib_collage).performClick();
        assertEquals(View.VISIBLE, panel.getVisibility());
        activity.findViewById(R.id.ib_collage_2x2).performClick();
        assertTrue(activity.collageEnabled);
        // The 2x2 grid shows as collage flag 3, the same number as the 2x2 type in the capture
        // test's grid counts.
        assertEquals(3, activity.cameraController3.collageView.collageFlag);
        assertEquals(View.VISIBLE, activity.autoCollageButton.getVisibility());
        assertFalse(activity.findViewById(R.id.ib_switch_video).isClickable());
        assertEquals(View.INVISIBLE, panel.getVisibility());

        // 4:3 takes the largest 4:3 picture size and takes the collage cell away again.
        activity.findViewById(R.id.ib_collage).performClick();
        activity.findViewById(R.id.ib_ratio_4x3).performClick();
        assertFalse(activity.collageEnabled);
        // The stored size is the width and the height joined by one space.
        assertEquals("4000 3000", PreferenceManager.getDefaultSharedPreferences(activity).getString("rear_camera_resolution", null));
        // The render thread's next frame reads the preview back for the blurred cover, and the
        // masks close the preview down to 4:3.
        RenderThread.step(activity.getWindow().getDecorView());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.blur_view).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.mask_square2).getVisibility());
        assertTrue(activity.isGridShown);
        // 120 ms on, the next frames restart the preview and hand back to the UI, the camera
        // reopens at the ratio's size, and half a second later the cover goes.
        for (int i = 0; i < 20; i++) {
            shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(50));
            RenderThread.step(activity.getWindow().getDecorView());
        }
        assertEquals(0, activity.cameraController3.collageView.collageFlag);
        assertEquals(4000, activity.cameraController3.cameraManager.camera.getParameters().getPictureSize().width);
        assertEquals(View.GONE, activity.findViewById(R.id.blur_view).getVisibility());
        // The layout pass at the end of the change runs through: the zoom buttons take the bottom
        // bar's top (on the run's screen, with room for their height), and the blur cover the 4:3
        // preview's height.
        int barTop = ((ViewGroup.MarginLayoutParams) activity.findViewById(R.id.bottom_bar).getLayoutParams()).topMargin;
        assertTrue(barTop > 0);
        View zoom = activity.findViewById(R.id.zoom_lens_layout);
        assertEquals(barTop, ((ViewGroup.MarginLayoutParams) zoom.getLayoutParams()).topMargin);
        // The margins are already set, but the view's top only follows them after layout, so the
        // looper is idled once more before getTop is read.
        shadowOf(activity.getMainLooper()).idle();
        assertEquals(barTop, zoom.getTop());
        assertTrue(zoom.getHeight() > 0);
        // The cover's height is the screen width times 4, divided by 3 in integer pixels.
        assertEquals(DisplayUtil.getScreenWidth() * 4 / 3, activity.findViewById(R.id.iv_blur_mask).getLayoutParams().height);
        assertTrue(activity.findViewById(R.id.ib_switch_video).isClickable());

        // Back closes the open panel first, and only then leaves the camera.
        activity.findViewById(R.id.ib_collage).performClick();
        // The first back tap only hides the reopened panel.
        activity.findViewById(R.id.iv_back).performClick();
        assertEquals(View.GONE, panel.getVisibility());
        assertFalse(activity.isFinishing());
        activity.findViewById(R.id.iv_back).performClick();
        assertTrue(activity.isFinishing());
    }
}
