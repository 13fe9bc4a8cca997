/*
 * Each touch reschedules the activity's hide task with a new EffectPanel. Returning false leaves
 * the event unconsumed, so the view's normal touch handling still runs.
 */
package app.camera.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Handles touch events for the effects panel.
 */
public class SecondaryTouchListener implements View.OnTouchListener {
    
    public final CameraPreviewActivity activity;
    
    public SecondaryTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        activity.scheduleHideTask(activity.new EffectPanel(null));
        return false;
    }
}
