/*
 * Keeps the most recent saved photo file for a controller and passes a photo's path and thumbnail
 * to the controller's renderer, which updates the gallery button.
 */
package app.camera.capture;

import android.graphics.Bitmap;

import java.io.File;

/** The controller's hold on the latest saved photo: its file and the gallery button's thumbnail. */
public class GalleryManager {

    public final CameraController controller;
    public File latestFile;

    public GalleryManager(CameraController controller) {
        this.controller = controller;
    }

    public void setLatestFile(File file) {
        latestFile = file;
    }

    /** Shows the thumbnail of the photo at path on the gallery button, as a single shot does. */
    public void setThumbnail(String path, Bitmap thumbnail) {
        // If the controller has no renderer yet, the thumbnail is dropped; nothing keeps it for
        // later.
        if (controller.renderer != null) {
            controller.renderer.notifyPhotoTaken(path, thumbnail);
        }
    }
}
