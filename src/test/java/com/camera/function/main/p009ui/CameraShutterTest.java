/*
 * Tests the shutter button under Robolectric, with CameraDevice standing in for the camera. setUp
 * grants permissions, resets the activity's static mode flags, and gives the shadow a small JPEG
 * to return as the picture. It then builds the activity and idles so the camera is ready. touch
 * sends events at the shutter's vertical centre, so tests only choose an x position. After each
 * gesture, idle advances the main looper's clock so delayed messages run. Assertions read the
 * shadow's shot count, the recorder's state, the zoom, the controls' visibility and the insert
 * statements and started activities.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.hardware.Camera;
import android.media.MediaRecorder;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;

import android.content.Intent;

import app.gallery.model.SelectedPaths;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.time.Duration;
import java.util.Arrays;

/** The camera's shutter, TakePhotoButton: a tap, a long press and a drag on it; and the gallery button beside it. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CameraShutterTest {

    /**
     * A new activity is built in each setUp. The static flags are reset separately because they
     * outlive the activity.
     */
    private CameraPreviewActivity activity;
    /**
     * The shutter's centerX, centerY, touchSlop, ringOffset and buttonX are read directly to place
     * the touches and check the results.
     */
    private TakePhotoButton shutter;

    @Before
    public void setUp() {
        // Audio and storage permissions are needed for the recording tests.
        CameraDevice.prepare(Manifest.permission.RECORD_AUDIO, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // These flags are static, so one test's recording or collage mode would otherwise leak
        // into the next test.
        CameraPreviewActivity.isCollageMode = false;
        CameraPreviewActivity.isRecordingVideo = false;
        CameraPreviewActivity.isPauseRecordPending = false;
        // A 320×240 frame of a single colour is compressed to JPEG at quality 90. Its bytes become
        // the data CameraDevice hands back as the taken picture.
        Bitmap frame = Bitmap.createBitmap(320, 240, Bitmap.Config.ARGB_8888);
        frame.eraseColor(Color.rgb(40, 120, 200));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        frame.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        CameraDevice.jpeg = jpeg.toByteArray();
        activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // One second of looper time lets the activity's posted start-up work, such as opening the
        // camera, finish before the tests touch anything.
        idle(1000);
        shutter = activity.findViewById(R.id.iv_shutter);
    }

    private void idle(long millis) {
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /**
     * Down time and event time are both the current uptime. Long presses are therefore timed by
     * idling the looper between events, not by the timestamps.
     */
    private void touch(int action, float x) {
        MotionEvent event = MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), action, x, shutter.centerY, 0);
        shutter.dispatchTouchEvent(event);
    }

    @Test
    public void tapTakesAPhoto() throws Exception {
        touch(MotionEvent.ACTION_DOWN, shutter.centerX);
        touch(MotionEvent.ACTION_UP, shutter.centerX);
        idle(500);
        // The shadow counts one picture taken, and the activity counts one shutter click.
        assertEquals(1, CameraDevice.shots);
        assertEquals(1, activity.shutterClickCount);
    }

    @Test
    public void tapWithASlightMoveTakesAPhoto() throws Exception {
        touch(MotionEvent.ACTION_DOWN, shutter.centerX);
        // A move of 2 px stays under the touch slop, so the gesture is still a tap.
        touch(MotionEvent.ACTION_MOVE, shutter.centerX + 2);
        touch(MotionEvent.ACTION_UP, shutter.centerX + 2);
        idle(500);
        assertEquals(1, CameraDevice.shots);
    }

    @Test
    public void longPressRecordsAVideoAndReleaseStopsIt() {
        touch(MotionEvent.ACTION_DOWN, shutter.centerX);
        // 300 ms: the long press; 50 ms: the engine turns to video; 350 ms: the ring grows, message 275.
        idle(800);
        assertTrue(CameraPreviewActivity.isRecordingVideo);
        assertTrue(CameraPreviewActivity.isCollageMode);
        // The recorder is taken from the camera manager's recorder session, which is where
        // recording happens for the long press.
        ShadowMediaRecorder recorder = shadowOf(activity.cameraManager.recorderSession.mediaRecorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, recorder.getState());
        assertEquals(MediaRecorder.AudioSource.MIC, recorder.getAudioSource());

        // Releasing the finger stops the recording, and the 1000 ms idle lets the stop and the
        // save finish.
        touch(MotionEvent.ACTION_UP, shutter.centerX);
        idle(1000);
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, recorder.getState());
        assertFalse(CameraPreviewActivity.isRecordingVideo);
        // Back in photo mode, and the release took no photo.
        assertFalse(CameraPreviewActivity.isCollageMode);
        assertEquals(0, activity.shutterClickCount);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        // The most recent insert into the content resolver went to the video collection, which is
        // where the recorded clip was registered.
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getUri());
    }

    @Test
    public void aHoldThatMovedPastTheSlopFirstLeavesNoRecordingRunning() {
        touch(MotionEvent.ACTION_DOWN, shutter.centerX);
        // Past the touch slop, so a drag, yet within the long press's 20 px.
        float moved = shutter.centerX + shutter.touchSlop + 2;
        // Guards the premise: the move has to stay within 20 px, or the test would be checking
        // something else.
        assertTrue(moved - shutter.centerX <= 20);
        touch(MotionEvent.ACTION_MOVE, moved);
        idle(800);
        touch(MotionEvent.ACTION_UP, moved);
        idle(1000);
        assertFalse(CameraPreviewActivity.isRecordingVideo);
        // Neither a recording nor a capture is left running after the release.
        assertFalse(CameraApplication.isCapturing);
    }

    @Test
    public void dragToTheRangesEndZoomsAndReleaseBringsTheControlsBack() {
        Camera camera = activity.cameraController3.cameraManager.camera;
        Camera.Parameters parameters = camera.getParameters();
        // Declaring zoom support with a maximum of 100 makes the camera's integer zoom equal the
        // ratio times 100.
        parameters.set("zoom-supported", "true");
        parameters.set("max-zoom", "100");
        camera.setParameters(parameters);

        touch(MotionEvent.ACTION_DOWN, shutter.centerX);
        float end = shutter.centerX + shutter.ringOffset;
        // Ten moves to the end of the range each step the zoom by 0.01, giving 0.10 in total.
        for (int i = 0; i < 10; i++) {
            touch(MotionEvent.ACTION_MOVE, end);
        }
        // Each event at the end of the range steps the zoom by 0.01 of the camera's range.
        assertEquals(0.10, activity.cameraController3.cameraManager.zoomRatio, 1e-6);
        // A ratio of 0.10 times 100 gives an integer zoom of 10 on the camera.
        assertEquals((int) (activity.cameraController3.cameraManager.zoomRatio * 100), camera.getParameters().getZoom());
        assertTrue(activity.centerText.getText().toString().startsWith("x "));
        assertEquals(View.INVISIBLE, activity.topControls.getVisibility());
        // The button follows the finger to the end of its range.
        assertEquals(end, shutter.buttonX, 0f);

        touch(MotionEvent.ACTION_UP, end);
        // Releasing at the end of the range restores the controls without taking a photo or
        // starting a recording.
        assertEquals(View.VISIBLE, activity.topControls.getVisibility());
        assertEquals(View.VISIBLE, activity.bottomControls.getVisibility());
        assertEquals(0, activity.shutterClickCount);
        assertFalse(CameraPreviewActivity.isRecordingVideo);
        // The zoom hid the gallery button; a second after the last step it shows again.
        assertEquals(View.INVISIBLE, activity.galleryThumbnail.getVisibility());
        // The test runs the hide task directly instead of waiting a second, and idle(0) then runs
        // what the task posted.
        activity.galleryHideTask.run();
        idle(0);
        assertEquals(View.VISIBLE, activity.galleryThumbnail.getVisibility());
    }

    @Test
    public void galleryButtonPausesAndResumesARecording() {
        // The test switches to video mode first, so the shutter click starts a recording that the
        // gallery button can pause.
        activity.findViewById(R.id.tv_mode_video).performClick();
        activity.findViewById(R.id.iv_shutter).performClick();
        android.widget.ImageView gallery = activity.findViewById(R.id.civ_gallery);

        gallery.performClick();
        // A pause sets the pending flag, pauses the audio timer, swaps the icon and starts the
        // record animation.
        assertTrue(CameraPreviewActivity.isPauseRecordPending);
        assertTrue(activity.cameraManager.recorderSession.audioTimer.paused);
        assertEquals(R.drawable.ic_video_pause, shadowOf(gallery.getDrawable()).getCreatedFromResId());
        assertTrue(activity.recordAnimator.isRunning());

        // A second click undoes every part of the pause while the recording goes on.
        gallery.performClick();
        assertFalse(CameraPreviewActivity.isPauseRecordPending);
        assertFalse(activity.cameraManager.recorderSession.audioTimer.paused);
        assertEquals(R.drawable.ic_video_play, shadowOf(gallery.getDrawable()).getCreatedFromResId());
        assertFalse(activity.recordAnimator.isRunning());
        assertTrue(CameraPreviewActivity.isRecordingVideo);
        // A shutter click in video mode stops the recording.
        activity.findViewById(R.id.iv_shutter).performClick();
        assertFalse(CameraPreviewActivity.isRecordingVideo);
    }

    @Test
    public void galleryButtonOpensTheProductionsWithTheMediaStoresPictures() throws Exception {
        // Registers media rows with the test resolver, so the gallery's query finds one photo and
        // one video.
        MediaRows media = MediaRows.register();
        File dir = new File(activity.getFilesDir(), "DCIM");
        File video = media.video(dir, "b.mp4", 200);
        File photo = media.photo(dir, "a.jpg", 100);

        activity.findViewById(R.id.civ_gallery).performClick();
        // Oldest first, handed over in a static list.
        assertEquals(Arrays.asList(photo.getAbsolutePath(), video.getAbsolutePath()), SelectedPaths.paths);
        // The shadow hands back the last started first: the productions, over the gallery screen.
        assertEquals(ImageProductionActivity.class.getName(),
                shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        // The second activity returned is the one started first.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowProductionImageActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals("select_image_from_main", shown.getStringExtra("select_image_from_where"));
    }
}
