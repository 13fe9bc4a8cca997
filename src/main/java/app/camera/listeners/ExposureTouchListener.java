package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/** Hands a new task to the activity on each touch without consuming the event.
 */
public class ExposureTouchListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;

    public ExposureTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Schedules an ExposureTouchTask, then returns false so the touch still reaches other
        // handlers.
        activity.scheduleHideTask(activity.new ExposureTouchTask(null));
        return false;
    }
}
