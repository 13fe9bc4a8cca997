/*
 * Any touch closes the more panel if it is shown and hides the night layout and collage
 * background; returning true consumes the event.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class PreviewTouchListener3 implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public PreviewTouchListener3(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (activity.isMorePanelShown()) {
            activity.hideMorePanel();
        }
        activity.hideNightLayout();
        activity.hideCollageBackground();
        return true;
    }
}
