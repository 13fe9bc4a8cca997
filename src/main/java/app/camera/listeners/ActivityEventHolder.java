/*
 * Holds the preview activity as an EffectDownloader event callback. It declares no methods of its
 * own, so the final activity reference is its only state.
 */
package app.camera.listeners;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import app.effect.download.EffectDownloader;

/**
 * Event callback bound to the preview activity.
 */
public class ActivityEventHolder implements EffectDownloader.EventCallback {
    public final CameraPreviewActivity activity;
    
    public ActivityEventHolder(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
