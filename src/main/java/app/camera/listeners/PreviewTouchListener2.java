/*
 * On every touch it reschedules the activity's hide task with a new PreviewPanel, and returns
 * false so the touch is not consumed and still reaches the view's other handling.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Reschedules the panel hide task on touch.
 */
public class PreviewTouchListener2 implements View.OnTouchListener {
    
    public final CameraPreviewActivity activity;
    
    public PreviewTouchListener2(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scheduleHideTask(activity.new PreviewPanel(null));
        return false;
    }
}
