/*
 * Switches between front and back camera by flipping recorder.frontCamera, reopening the camera
 * for the new facing and resetting the renderer's rotation.
 */
package app.camera.capture;

import camera.engine.CameraEngine;

public class MirrorToggleTask implements Runnable
{
    public final CameraRenderer recorder;

    public MirrorToggleTask(CameraRenderer recorder)
    {
        this.recorder = recorder;
    }

    @Override
    public void run()
    {
        CameraRenderer recorder = this.recorder;
        recorder.frontCamera = !recorder.frontCamera;

        CameraEngine cameraController = recorder.cameraController;
        // UI updates stay disabled while the camera is stopped, released, reopened and restarted
        // in that order, and zoom is reset to 0 for the new camera.
        cameraController.uiUpdatesDisabled = Boolean.TRUE;
        cameraController.lastZoomIndex = 0;
        cameraController.zoomRatio = 0.0;
        cameraController.stopPreview();
        cameraController.release();
        cameraController.openCamera(recorder.frontCamera);
        cameraController.startPreview();
        cameraController.uiUpdatesDisabled = Boolean.FALSE;

        boolean frontCamera = recorder.frontCamera;

        // The last setRotation argument is true only for the back camera.
        if (frontCamera != true)
        {
            recorder.setRotation(recorder.cameraController.previewOrientation, frontCamera, true);
        }
        else
        {
            recorder.setRotation(recorder.cameraController.previewOrientation, frontCamera, false);
        }
    }
}
