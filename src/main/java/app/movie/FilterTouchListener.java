/*
 * Closes the filter menu from its backdrop through the activity's filterView and bottomView
 * fields, which must already be set.
 */
package app.movie;

import android.view.MotionEvent;
import android.view.View;

import com.hw.photomovie.sample.DemoActivity;

/**
 * Touches on the backdrop of the filter menu: they go no further than the menu, and lifting the
 * finger closes it and brings the bottom bar back.
 */
public class FilterTouchListener implements View.OnTouchListener {
    public final DemoActivity activity;

    public FilterTouchListener(DemoActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP) {
            activity.filterView.hide();
            activity.bottomView.setVisibility(View.VISIBLE);
        }
        // Returning true for every action, ACTION_DOWN included, lets the later ACTION_UP arrive
        // here and keeps the touch from views below.
        return true;
    }
}
