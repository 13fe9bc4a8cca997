/*
 * Shared stateless touch listener that returns true to consume each event, so the view's own
 * onTouchEvent and click handling never run.
 */
package app.editor.callbacks;

import android.view.MotionEvent;
import android.view.View;

/**
 * Consumes every touch event.
 */
public final class TouchBlocker implements View.OnTouchListener {

    public static final TouchBlocker INSTANCE = new TouchBlocker();

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        return true;
    }
}
