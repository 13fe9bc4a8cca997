/*
 * A FrameLayout that keeps touches away from its children once a gesture turns into a drag. A
 * press records its start point, a move beyond the system touch slop on either axis flags the
 * gesture as moved, and a lift clears the flag. Returning the flag from onInterceptTouchEvent
 * sends taps to the children, while the rest of a drag goes to this layout.
 */
package com.pribelio.xvideostudio.vitavideoeditor.screenrecord;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class FloatWindowLayout extends FrameLayout {
    public float downX;
    public float downY;
    /**
     * True while the current gesture has left the slop box around the press point.
     */
    public boolean isMoved;

    public FloatWindowLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    // Touches are taken from the children only once the finger has moved past the touch slop.
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                isMoved = false;
                break;
            case MotionEvent.ACTION_MOVE:
                // The gesture counts as a tap only while both offsets stay under the slop. For
                // example, with a slop of 24 px, a drift of 10 px in x and 30 px in y sets
                // isMoved.
                if (Math.abs(downX - event.getX()) < ViewConfiguration.get(
                        getContext()).getScaledTouchSlop() && Math.abs(
                                downY - event.getY()) < ViewConfiguration.get(getContext())
                        .getScaledTouchSlop()) {
                    isMoved = false;
                } else {
                    isMoved = true;
                }
                break;
            case MotionEvent.ACTION_UP:
                isMoved = false;
                break;

        }
        return isMoved;
    }
}
