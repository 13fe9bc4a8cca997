/*
 * Listens for camera face detection and turns each detected face into a FocusArea of score and
 * rectangle. The resulting array is stored in a static field of CameraController.
 */
package camera.engine;

import android.hardware.Camera;

import app.camera.capture.CameraController;

/**
 * Takes the faces the camera finds and publishes them, as score and rectangle in the camera's
 * -1000..1000 space, for the preview overlay to draw.
 */
public class FaceDetectionHandler implements Camera.FaceDetectionListener {
    public final CameraEngine engine;
    public final CameraEngine.Marker listener;

    public FaceDetectionHandler(CameraEngine engine, CameraEngine.Marker listener) {
        this.engine = engine;
        this.listener = listener;
    }

    @Override
    public void onFaceDetection(Camera.Face[] faces, Camera camera) {
        CameraEngine.FocusArea[] areas = new CameraEngine.FocusArea[faces.length];
        for (int i = 0; i < faces.length; i++) {
            areas[i] = new CameraEngine.FocusArea(faces[i].score, faces[i].rect);
        }
        // Replaced on every callback, so an empty faces array clears the list.
        CameraController.faceList = areas;
    }
}
