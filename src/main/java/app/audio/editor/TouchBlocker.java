package app.audio.editor;

import android.view.MotionEvent;
import android.view.View;

/**
 * Attached as a touch listener to swallow input; the fragment argument is not kept.
 */
public class TouchBlocker implements View.OnTouchListener {

    public TouchBlocker(ImageClipFragment imageClipFragment) {
    }

    // Consumes every touch so nothing underneath receives it
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true marks the event handled at every stage, down, move and up.
        return true;
    }
}
