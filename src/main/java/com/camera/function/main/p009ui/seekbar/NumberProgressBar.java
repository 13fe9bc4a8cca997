/*
 * A ProgressBar always built with the platform's horizontal style, so a layout can use it without
 * naming that style.
 */
package com.camera.function.main.p009ui.seekbar;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/** The download dialog's horizontal progress bar. */
public class NumberProgressBar extends ProgressBar {

    public NumberProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, 0, android.R.style.Widget_ProgressBar_Horizontal);
    }
}
