/*
 * An image view that passes its height spec as both the width and the height spec when measuring,
 * so the height constraint governs its width too.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class VideoSectionImageView extends AppCompatImageView {
    public VideoSectionImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(heightMeasureSpec, heightMeasureSpec);
    }
}
