package app.imageselector.listeners;

import android.view.MotionEvent;
import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

/**
 * Consumes every touch so it does not reach the views underneath.
 */
public class ImageSelectorTouchConsumer implements View.OnTouchListener {

    /**
     * The activity argument is accepted but not kept; nothing here reads it.
     */
    public ImageSelectorTouchConsumer(
            ImageSelectorActivity activity
    ) {
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning true marks the touch as handled, so views underneath never receive it.
        return true;
    }
}
