/*
 * State is shared through the controller: its open lock, device, surface texture and preview
 * request builder. When the device opens, the controller's surface texture is wrapped in a Surface
 * and a preview request aimed at it is built. A session with that single surface is then
 * requested, and its outcome goes to CameraSessionCallback.
 */
package app.editor.callbacks;

import android.app.Activity;
import android.hardware.camera2.CameraAccessException;
import android.hardware.camera2.CameraDevice;
import android.view.Surface;

import java.util.Arrays;

/**
 * Releases the camera open lock on every state change, starts a preview capture session
 * once the device is opened and finishes the hosting activity on error.
 */
public final class CameraDeviceCallback extends CameraDevice.StateCallback {

    public final CameraController controller;

    public CameraDeviceCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onDisconnected(CameraDevice device) {
        // The lock is released first, so a thread waiting on it can go on even if closing the
        // device throws.
        controller.cameraOpenLock.release();
        device.close();
        controller.cameraDevice = device;
    }

    @Override
    public void onError(CameraDevice device, int error) {
        controller.cameraOpenLock.release();
        device.close();
        controller.cameraDevice = device;
        Activity activity = controller.getActivity();
        // getActivity can return null when the controller is detached, and then nothing is
        // finished.
        if (activity != null) {
            activity.finish();
        }
    }

    @Override
    public void onOpened(CameraDevice opened) {
        controller.cameraOpenLock.release();
        controller.cameraDevice = opened;

        try {
            Surface deviceRenderSurface = new Surface(controller.surfaceTexture);
            // Template 1 is CameraDevice.TEMPLATE_PREVIEW.
            controller.previewRequestBuilder = controller.cameraDevice.createCaptureRequest(1);
            controller.previewRequestBuilder.addTarget(deviceRenderSurface);

            // With a null handler, the session callback runs on the current thread's looper.
            controller.cameraDevice.createCaptureSession(
                    Arrays.asList(deviceRenderSurface),
                    new CameraSessionCallback(controller),
                    null
            );
        } catch (CameraAccessException e) {
            // An access failure is only printed, so no session is created and the activity stays
            // open.
            e.printStackTrace();
        }
    }
}
