package com.base.common.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * Image view that is always as tall as it is wide.
 */
public class SquareImageView extends AppCompatImageView {
    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Passing the width spec for both sides makes the measured height equal the width.
     */
    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width spec is used for both sides so the view stays square
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
