/*
 * Wraps a CameraPreviewActivity as the handler MoreAdapter calls when an item is clicked. The
 * activity is fixed at construction and never replaced.
 */
package app.camera.listeners;

import app.camera.more.MoreAdapter;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/** The "more" panel's click handler: MoreAdapter runs each item's action on this activity. */
public class CameraPreviewClickActions implements MoreAdapter.ItemClickHandler {
    public final CameraPreviewActivity activity;

    public CameraPreviewClickActions(CameraPreviewActivity activity) {
        this.activity = activity;
    }
}
