/*
 * Changes a plain RecyclerView in two ways: fling velocity is cut to a third, and interception is
 * skipped whenever the public doubleTapEnabled is set by other code.
 */
package com.image.singleselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;

import androidx.recyclerview.widget.RecyclerView;

/**
 * The full-screen viewer's list: flings are slowed so that one swipe moves about one page, and
 * while a picture is zoomed (doubleTapEnabled) the list leaves the touches to the picture.
 */
public class SpeedRecyclerView extends RecyclerView {
    public boolean doubleTapEnabled;

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // Integer division, so 4500 px/s becomes 1500; a quotient below the minimum fling velocity
        // means no fling happens.
        return super.fling(velocityX / 3, velocityY / 3);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent e) {
        return !doubleTapEnabled && super.onInterceptTouchEvent(e);
    }
}
