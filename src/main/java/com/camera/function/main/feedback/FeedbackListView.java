/*
 * A ListView that reports the combined height of all its rows instead of a bounded, scrolling
 * height.
 */
package com.camera.function.main.feedback;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

public class FeedbackListView extends ListView
{
    public FeedbackListView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        // let the list take as much height as its items need
        int heightSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        // Integer.MAX_VALUE >> 2 is 536870911, which fits in the 30 size bits below a
        // MeasureSpec's two mode bits; under AT_MOST, ListView sums every row's height.
        super.onMeasure(widthMeasureSpec, heightSpec);
    }
}
