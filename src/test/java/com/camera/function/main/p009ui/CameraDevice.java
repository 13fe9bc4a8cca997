package com.camera.function.main.p009ui;

import android.Manifest;
import android.hardware.Camera;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowCamera;

import java.time.Duration;

import static org.robolectric.Shadows.shadowOf;

/**
 * The phone's cameras for a run: a back camera (id 0, sensor at 90) and a front one (id 1, at
 * 270), with the sizes a mid-range phone lists, and a shutter that returns the JPEG the test
 * supplies (Robolectric's own returns no bytes).
 */
@Implements(Camera.class)
public class CameraDevice extends ShadowCamera {

    public static byte[] jpeg = new byte[0];
    public static int shots;

    @RealObject
    Camera realCamera;

    public static void install() {
        shots = 0;
        for (int id = 0; id < 2; id++) {
            Camera.CameraInfo info = new Camera.CameraInfo();
            info.facing = id;
            info.orientation = id == 0 ? 90 : 270;
            ShadowCamera.addCameraInfo(id, info);
            Camera camera = Camera.open(id);
            Camera.Parameters parameters = camera.getParameters();
            parameters.set("picture-size-values", "4000x3000,4000x2250,3264x2448,1920x1080,1280x960,640x480");
            parameters.set("preview-size-values", "1920x1080,1440x1080,1280x720,960x720,640x480");
            parameters.set("video-size-values", "1920x1080,1280x720,640x480");
            camera.release();
        }
    }

    /** The camera and the given permissions granted, the phone's cameras installed, photo mode. */
    public static void prepare(String... permissions) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permissions);
        install();
        CameraPreviewActivity.isVideoMode = false;
    }

    /** The camera screen in photo mode, as the home screen opens it once the camera is granted. */
    public static CameraPreviewActivity openCamera(String... permissions) {
        prepare(permissions);
        CameraPreviewActivity activity = Robolectric.buildActivity(CameraPreviewActivity.class).setup().get();
        shadowOf(activity.getMainLooper()).idleFor(Duration.ofSeconds(1));
        return activity;
    }

    @Implementation
    @Override
    protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpegCallback) {
        shots++;
        if (shutter != null) {
            shutter.onShutter();
        }
        if (jpegCallback != null) {
            jpegCallback.onPictureTaken(jpeg, realCamera);
        }
    }
}
