package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/** Hands a new task to the activity on each touch without consuming the event.
 */
public class PreviewTouchListener implements View.OnTouchListener {
    /**
     * Returning false lets the touch continue to other handlers after the hide task is scheduled.
     */
    public final CameraPreviewActivity activity;

    public PreviewTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override public boolean onTouch(View v, MotionEvent ev) {
        // Each touch hands a new PreviewTouchTask to scheduleHideTask.
        activity.scheduleHideTask(activity.new PreviewTouchTask(null));
        return false;
    }

}
