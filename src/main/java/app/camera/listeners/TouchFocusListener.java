/*
 * On every touch of its view, schedules a new HideTask with a null argument on the preview
 * activity, then returns false so the touch still reaches the view's own handling.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class TouchFocusListener implements View.OnTouchListener {
    public final CameraPreviewActivity activity;


    public TouchFocusListener(CameraPreviewActivity activity) {
        this.activity = activity;

    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scheduleHideTask(activity.new HideTask(null));
        return false;
    }
}
