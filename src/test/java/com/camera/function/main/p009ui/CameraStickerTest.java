/*
 * Drives the camera screen from the sticker button to a placed sticker. With the camera permission
 * granted and the CameraDevice shadow installed, it opens CameraPreviewActivity and runs its
 * looper for a second. It then opens the sticker panel, lays out the emoji list and taps its
 * second entry. The checks cover the recorded pick and the one sticker shown on the visible
 * sticker view.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraStickerTest {

    @Test
    public void aTappedStickerGoesOntoTheStickerViewThatThePhotoTakes() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        CameraDevice.install();
        // isVideoMode is static and outlives a single test, so it is set before the activity is
        // built and cannot carry over from another test.
        CameraPreviewActivity.isVideoMode = false;
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));

        activity.findViewById(R.id.ib_sticker).performClick();
        assertEquals(View.VISIBLE, activity.stickerLayout.getVisibility());
        RecyclerView list = activity.emojiList;
        // A RecyclerView creates view holders only during layout. Measuring and laying it out at
        // 1080 by 200 px makes position 1 findable; without this, findViewHolderForAdapterPosition
        // returns null and the click throws.
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 1080, 200);
        list.findViewHolderForAdapterPosition(1).itemView.performClick();
        // Runs the work queued by the tap before anything is checked.
        shadowOf(activity.getMainLooper()).idle();

        assertEquals(1, activity.captureControl.selectedPosition);
        assertEquals(View.VISIBLE, activity.stickerView.getVisibility());
        assertEquals(1, activity.stickerView.getBank().size());
        assertTrue(activity.hasStickers());
        // the first sticker, added as the view is made visible, takes a third of the shown view
        assertTrue(activity.stickerView.getWidth() > 0);
        assertEquals(activity.stickerView.getWidth() / 3f, activity.stickerView.getBank().get(0).contentRect.width(), 0.5f);
    }
}
