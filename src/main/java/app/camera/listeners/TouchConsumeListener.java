/*
 * Consumes every touch on the attached view by returning true; the activity argument is not
 * stored.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

public class TouchConsumeListener implements View.OnTouchListener {
    public TouchConsumeListener(CameraPreviewActivity activity) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
