/*
 * Implements the render listener interface and keeps the given CameraController in a public field.
 */
package app.camera.capture;

public class CameraHolderListener implements CameraController.RenderListener {
    public final CameraController camera;

    public CameraHolderListener( CameraController camera) {
        this.camera = camera;
    }
}
