/*
 * Takes the configured session that CameraDeviceCallback requested and reads the controller's
 * device, preview builder and flash flag.
 */
package app.editor.callbacks;

import android.hardware.camera2.CameraCaptureSession;
import android.hardware.camera2.CaptureRequest;

/**
 * Stores the configured capture session and sets autofocus, plus auto-flash when enabled, on the preview request.
 */
public final class CameraSessionCallback extends CameraCaptureSession.StateCallback {

    public final CameraController controller;

    public CameraSessionCallback(CameraController controller) {
        this.controller = controller;
    }

    @Override
    public void onConfigureFailed(CameraCaptureSession cameraCaptureSession) {
    }

    @Override
    public void onConfigured(CameraCaptureSession cameraCaptureSession) {
        CameraController camera = controller;

        // A null device at this point means the session is not stored and the request is left as
        // built.
        if (camera.cameraDevice == null) {
            return;
        }

        camera.captureSession = cameraCaptureSession;

        try {
            // Value 4 is CONTROL_AF_MODE_CONTINUOUS_PICTURE.
            controller.previewRequestBuilder.set(CaptureRequest.CONTROL_AF_MODE, 4);
            camera = controller;
            CaptureRequest.Builder builder = camera.previewRequestBuilder;

            if (camera.autoFlashEnabled) {
                // Value 2 is CONTROL_AE_MODE_ON_AUTO_FLASH, and without the flag the auto-exposure
                // mode keeps the template default.
                builder.set(CaptureRequest.CONTROL_AE_MODE, 2);
            }
        } catch (Exception e) {
            // Any exception here is printed, and the session already stored stays in place.
            e.printStackTrace();
        }
    }
}
