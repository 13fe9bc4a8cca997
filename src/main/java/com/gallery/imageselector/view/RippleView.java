/*
 * Holds a boxed longPressed flag that only setLongPressed changes. It turns a long-press notice
 * from outside into performLongClick, which runs the view's OnLongClickListener if one is set.
 */
package com.gallery.imageselector.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A view that its gesture listener (imageselector.view.RippleGestureListener) tells of a long
 * press: the press goes on as the view's long click, and the view keeps that it was long-pressed.
 */
public class RippleView extends FrameLayout {
    public Boolean longPressed = Boolean.FALSE;

    public RippleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void onLongPressed() {
        performLongClick();
    }

    public void setLongPressed(Boolean longPressed) {
        this.longPressed = longPressed;
    }
}
