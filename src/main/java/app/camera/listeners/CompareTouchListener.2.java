package app.camera.listeners;

import frame.index.ImageEffect;

/**
 * The one line of CompareTouchListener.onTouch (ACTION_DOWN) that the build leaves out: the plain
 * effect is handed the overlay of the activity's overlayLoader before it is bound. Nothing in the
 * first commit makes an overlay loader or says what its overlay is (getOverlay has no other
 * caller, and ImageEffect no setOverlay), so the plain effect goes on without it.
 */
class CompareTouchListener {
    public com.camera.function.main.p009ui.CameraPreviewActivity activity;

    public void onTouchDown(ImageEffect nonFew) {
        if (this.activity.cameraHolder != null) {
            this.activity.currentOverlayEffect = nonFew;
            this.activity.currentOverlayEffect.setOverlay(this.activity.overlayLoader.getOverlay());
            this.activity.cameraHolder.bindPreview(this.activity.currentOverlayEffect);
        }
    }
}
