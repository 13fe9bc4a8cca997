/*
 * Implements the UI requester interface and keeps the given CameraController in a public field,
 * which PreviewSizeUpdater reads.
 */
package app.camera.capture;

public class ZoomCallbackHolder implements CameraController.UiRequester {
    public final CameraController camera;

    public ZoomCallbackHolder( CameraController camera) {
        this.camera = camera;
    }
}
