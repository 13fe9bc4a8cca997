/*
 * Shadows android.hardware.Camera for Robolectric runs so the camera screen sees two cameras with
 * a full parameter set. It also shadows MediaRecorder so that stopping a recording writes a real
 * video file. Tests call openCamera, which grants permissions, runs install to register and fill
 * both cameras, then builds the activity. The overridden setParameters, startPreview and
 * takePicture then print to standard output and count shots. The static jpeg, shots, flash and iso
 * fields are shared by every shadowed camera, so install must run before each activity is built to
 * reset the shot count.
 */
package com.camera.function.main.p009ui;

import android.Manifest;
import android.hardware.Camera;
import android.media.MediaRecorder;

import com.pribelio.xvideostudio.vitavideoeditor.MediaRows;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaRecorder;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's cameras for a run: a back camera (id 0, sensor at 90) and a front one (id 1, at
 * 270), with the sizes, flash modes, zoom ratios, ISO values, white balance, scene modes, colour
 * effects, focus modes and exposure range a mid-range phone lists, and a shutter that returns the
 * JPEG the test supplies (Robolectric's own returns no bytes), or with none supplied (null) one of
 * the picture size set, made from ffmpeg's test pattern; its Recorder leaves a video of the
 * recorded length. It tells the run the sizes of each preview start and each change of the flash
 * mode and the ISO.
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

    /**
     * Bytes handed to the JPEG callback. With the empty default, callbacks receive zero bytes;
     * only null makes takePicture render one at the camera's current picture size.
     */
    public static byte[] jpeg = new byte[0];
    /**
     * Number of takePicture calls since the last install, read by tests such as the timer one to
     * see whether the shutter fired.
     */
    public static int shots;
    /**
     * Last flash mode and ISO printed. Being static, a change is printed only when it differs from
     * the value last seen by any camera, and install does not reset them.
     */
    private static String flash = "off";
    private static String iso = "auto";

    /**
     * The Camera this shadow stands behind, used to read its current parameters.
     */
    @RealObject
    Camera realCamera;

    /**
     * Registers both cameras and writes their supported-value lists; both get the same lists and
     * differ only in facing and sensor orientation.
     */
    public static void install() {
        shots = 0;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            // Facing equals the id, which matches CAMERA_FACING_BACK (0) and CAMERA_FACING_FRONT
            // (1).
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            // Each camera is opened only to fill its parameters, and is released at the end of the
            // same loop pass.
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("picture-size-values", "4000x3000,4000x2250,3264x2448,1920x1080,1280x960,640x480");
            parameters.set("preview-size-values", "1920x1080,1440x1080,1280x720,960x720,640x480");
            parameters.set("video-size-values", "1920x1080,1280x720,640x480");
            parameters.set("flash-mode", "off");
            parameters.set("flash-mode-values", "off,auto,on,torch");
            parameters.set("zoom-supported", "true");
            parameters.set("max-zoom", "30");
            // Thirty-one ratios, one per zoom index from 0 to max-zoom 30: index 0 is 100 (1.0x),
            // index 10 is 200 and index 30 is 400 (4.0x).
            parameters.set("zoom-ratios", "100,110,120,130,140,150,160,170,180,190,200,210,220,230,240,250,260,270,280,290,300,310,320,330,340,350,360,370,380,390,400");
            parameters.set("iso", "auto");
            parameters.set("iso-values", "auto,100,200,400,800");
            parameters.set("whitebalance", "auto");
            parameters.set("whitebalance-values", "auto,daylight,cloudy-daylight,incandescent");
            parameters.set("scene-mode", "auto");
            parameters.set("scene-mode-values", "auto,night,sports,beach");
            parameters.set("effect", "none");
            parameters.set("effect-values", "none,mono,sepia");
            parameters.set("focus-mode-values", "auto,macro,continuous-picture,infinity");
            // Exposure compensation indexes run from -4 to 4.
            parameters.set("min-exposure-compensation", "-4");
            parameters.set("max-exposure-compensation", "4");
            camera.release();
        }
    }

    /** The camera and the given permissions granted, the phone's cameras installed, photo mode. */
    public static void prepare(String... permissions) {
        // CAMERA is always granted; any extra permissions come from the varargs, and none are
        // added when it is empty.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        install();
        // The mode flag is static on the activity class, so it is reset here before each activity
        // is built.
        CameraPreviewActivity.isVideoMode = false;
    }

    /** The camera screen in photo mode, as the home screen opens it once the camera is granted. */
    public static CameraPreviewActivity openCamera(String... permissions) {
        prepare(permissions);
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        // Lets the delayed tasks the activity posted during setup, up to one second out, run
        // before the test starts.
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    /** Tells the run each change of the flash mode and the ISO. */
    @Implementation
    @Override
    protected void setParameters(Camera.Parameters parameters) {
        // The parameters are stored first, so the printing below never changes what the camera
        // keeps.
        super.setParameters(parameters);
        // Prints only on a change: "off" then "torch" prints "camera: flash torch" once, and
        // setting "torch" again prints nothing.
        if (!parameters.getFlashMode().equals(flash)) {
            flash = parameters.getFlashMode();
            System.out.println("camera: flash " + flash);
        }
        // The null check skips parameter sets that carry no "iso" key.
        if (parameters.get("iso") != null && !parameters.get("iso").equals(iso)) {
            iso = parameters.get("iso");
            System.out.println("camera: iso " + iso);
        }
    }

    /** Tells the run the sizes the camera starts its preview at. */
    @Implementation
    @Override
    protected void startPreview() {
        super.startPreview();
        // Read after super.startPreview from the real camera's parameters, so the printed sizes
        // are those in force when the preview started.
        Camera.Size preview = realCamera.getParameters().getPreviewSize();
        Camera.Size picture = realCamera.getParameters().getPictureSize();
        System.out.println("camera: preview " + preview.width + "x" + preview.height + ", picture " + picture.width + "x" + picture.height);
    }

    /**
     * Counts the shot, fires the shutter callback, then hands the JPEG callback its bytes; the raw
     * callback is never called.
     */
    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        shots++;
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpegCallback != null) {
            // A non-null jpeg, including the empty default, is passed unchanged; with jpeg null,
            // an image is made at the picture size the camera currently has.
            jpegCallback.onPictureTaken(jpeg != null ? jpeg : picture(realCamera.getParameters().getPictureSize()), realCamera);
        }
    }

    /** A JPEG of the size, from ffmpeg's test pattern. */
    private static byte[] picture(Camera.Size size) {
        try {
            // The image is written to a new temp file and then read back whole.
            File jpg = File.createTempFile("photo", ".jpg");
            MediaRows.pattern("testsrc=size=" + size.width + "x" + size.height, jpg.getPath(), "-frames:v", "1");
            return Files.readAllBytes(jpg.toPath());
        } catch (Exception e) {
            // Checked failures are rethrown unchecked, so takePicture keeps the shadowed method's
            // signature.
            throw new IllegalStateException(e);
        }
    }

    /** The phone's recorder: stop leaves a video of the recorded length and size, with a tone, at the output file. */
    @Implements(MediaRecorder.class)
    public static class Recorder extends ShadowMediaRecorder {
        /**
         * Wall-clock milliseconds at start, used by stop to work out the clip length.
         */
        private long started;

        @Implementation
        @Override
        protected void start() {
            super.start();
            started = System.currentTimeMillis();
        }

        @Implementation
        @Override
        protected void stop() {
            super.stop();
            // A recorder with no output path writes nothing.
            if (getOutputPath() == null) {
                return;
            }
            // The elapsed time is floored at 1 ms and turned into seconds: 2500 ms gives "2.5",
            // and a zero-length recording gives "0.001", so the length is never zero.
            String seconds = String.valueOf(Math.max(1, System.currentTimeMillis() - started) / 1000.0);
            // An unset width (0) falls back to 640x480; otherwise the configured size is used,
            // e.g. "1280x720".
            String size = getVideoWidth() > 0 ? getVideoWidth() + "x" + getVideoHeight() : "640x480";
            try {
                // A test-pattern video of that size and length, plus a sine tone of the same
                // duration, is written to the output path; -shortest ends the file at the shorter
                // of the two streams.
                MediaRows.pattern("testsrc=size=" + size + ":duration=" + seconds, getOutputPath(), "-f", "lavfi", "-i",
                        "sine=duration=" + seconds, "-pix_fmt", "yuv420p", "-shortest");
            } catch (Exception e) {
                // As in picture, failures surface from stop as IllegalStateException.
                throw new IllegalStateException(e);
            }
        }
    }
}
