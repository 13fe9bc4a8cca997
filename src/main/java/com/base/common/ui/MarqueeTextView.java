/*
 * Shows one line of text whose isFocused always answers true, so a TextView marquee keeps
 * scrolling even when the view holds no input focus.
 */
package com.base.common.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A one-line title that scrolls when it is too long: it always reports itself focused, because a
 * TextView's marquee only runs while the view has focus.
 */
public class MarqueeTextView extends AppCompatTextView {

    public MarqueeTextView(Context context) {
        super(context);
    }

    public MarqueeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MarqueeTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean isFocused() {
        // Only the answer changes; real focus and the focus callbacks stay as they are, so other
        // views still take input.
        return true;
    }
}
