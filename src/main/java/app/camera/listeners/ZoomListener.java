/*
 * Applies zoom from the shutter button's scroll gesture to the camera engine and shows the
 * resulting ratio as centred text.
 */
package app.camera.listeners;

import android.view.View;

import camera.engine.CameraEngine;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.TakePhotoButton;

public class ZoomListener implements TakePhotoButton.ScrollListener {
    public final CameraPreviewActivity activity;

    public ZoomListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onZoomChanged(float value) {
        activity.resetCameraIcons();
        CameraEngine cameraEngine = this.activity.cameraController3.cameraManager;
        // With no engine, zoom and label are skipped, but the avatar and gallery thumbnail are
        // still hidden.
        if (cameraEngine != null) {
            cameraEngine.adjustZoom(value);
            // The label reads the ratio back from cameraController3 rather than showing the raw
            // scroll value.
            activity.showCenterText(new StringBuilder("x ").append(CameraUtils.formatZoom(activity.cameraController3.getZoomRatio())).toString(), 18);
        }
        activity.avatarImageView.setVisibility(View.INVISIBLE);
        activity.galleryThumbnail.setVisibility(View.INVISIBLE);
    }
}
