/*
 * Tests video recording from the camera screen under Robolectric, with CameraDevice as the camera
 * shadow. openInVideoMode grants permissions, installs the device and resets the static video
 * flag. It builds the activity, idles a second and taps the video tab. The first test records,
 * stops and follows the clip through the insert statements and the started ShowVideoActivity. The
 * second swaps in a recorder shadow that fails in prepare, and checks that the screen goes back to
 * idle with nothing shown.
 */
package com.camera.function.main.p009ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.media.MediaRecorder;
import android.provider.MediaStore;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.time.Duration;

/**
 * The class-level config applies the CameraDevice shadow to every test. The failing test adds its
 * own recorder shadow through a method-level Config.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = CameraDevice.class)
public class CameraVideoTest {

    /** The camera screen, switched to video. */
    private static CameraPreviewActivity openInVideoMode() {
        Application app = RuntimeEnvironment.getApplication();
        // Camera and microphone permissions are granted before the activity starts, so the screen
        // does not stop to ask for them.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        CameraDevice.install();
        // isVideoMode is static, so it is reset before each build to keep one test's mode from
        // carrying into the next.
        CameraPreviewActivity.isVideoMode = false;
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // A second of looper time lets the posted start-up work finish before the video tab is
        // tapped.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.tv_mode_video).performClick();
        return activity;
    }

    @Test
    public void recordStartsTheRecorderAndStopShowsTheSavedVideo() {
        CameraPreviewActivity activity = openInVideoMode();
        activity.findViewById(R.id.iv_shutter).performClick();
        MediaRecorder recorder = activity.cameraManager.recorderSession.mediaRecorder;
        ShadowMediaRecorder shadow = shadowOf(recorder);
        assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
        // From Android 10 the recorder writes the app's own temp.mp4, which is copied out after.
        assertEquals(new File(activity.getFilesDir(), "temp.mp4").getAbsolutePath(), shadow.getOutputPath());
        // The video source is SURFACE, so the recorder takes its frames from a surface and not
        // from the camera directly.
        assertEquals(MediaRecorder.VideoSource.SURFACE, shadow.getVideoSource());
        assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
        assertTrue(CameraPreviewActivity.isRecordingVideo);

        // A second shutter click stops the recording, and the one-second idle lets the stop, the
        // save and the hand-off run.
        activity.findViewById(R.id.iv_shutter).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
        assertFalse(CameraPreviewActivity.isRecordingVideo);
        ShadowContentResolver resolver = shadowOf(activity.getContentResolver());
        assertEquals(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                resolver.getInsertStatements().get(resolver.getInsertStatements().size() - 1).getUri());
        // After saving, the screen starts ShowVideoActivity with the saved path in the
        // saved_media_file extra.
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(ShowVideoActivity.class.getName(), shown.getComponent().getClassName());
        String saved = shown.getStringExtra("saved_media_file");
        // The saved name is Video_VID_ followed by eight digits, an underscore and six digits,
        // inside DCIM/VideoEditor. The path is the assertion message, so a mismatch shows the
        // actual name.
        assertTrue(saved, saved.matches(".*/DCIM/VideoEditor/Video_VID_\\d{8}_\\d{6}\\.mp4"));
    }

    /** A recorder that cannot be prepared, as when its output folder can't be written. */
    @Implements(MediaRecorder.class)
    public static class UnpreparedRecorder extends ShadowMediaRecorder {
        @Implementation
        @Override
        protected void prepare() {
            // Throwing IllegalStateException from prepare makes every recording attempt under this
            // shadow fail before it starts.
            throw new IllegalStateException("prepare failed");
        }
    }

    @Test
    @Config(shadows = {CameraDevice.class, UnpreparedRecorder.class})
    public void aRecorderThatFailsToStartLeavesTheScreenIdleAndShowsNoVideo() {
        CameraPreviewActivity activity = openInVideoMode();
        activity.findViewById(R.id.iv_shutter).performClick();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The failed prepare leaves the screen not recording and the static flag cleared.
        assertFalse(activity.isRecording());
        assertFalse(CameraPreviewActivity.isRecordingVideo);
        // Getting null here means no activity was started, so no video screen opened after the
        // failure.
        assertNull(shadowOf(activity).getNextStartedActivity());
    }
}
