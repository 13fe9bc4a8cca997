// Stand-in for the ScaleView ruler widget (pick a value by sliding a scale), which no registry serves.
package com.base.common.ui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/** A ruler with ticks 0..maxIndex in steps of 0.25; a touch moves the pointer to a tick. */
public class ScaleView extends View {
    public float maxIndex = 1.5f;
    private float nowIndex;
    private OnScaleChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /** Told the index the pointer stands on after each move. */
    public interface OnScaleChangeListener {
        void onScaleChanged(float index);
    }

    public ScaleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
        paint.setStrokeWidth(3f);
    }

    public float getNowIndex() {
        return nowIndex;
    }

    /** Moves the pointer to index, rounded to a tick and kept on the ruler. */
    public void setNowIndex(float index) {
        nowIndex = Math.max(0f, Math.min(maxIndex, Math.round(index * 4f) / 4f));
        invalidate();
        if (listener != null) {
            listener.onScaleChanged(nowIndex);
        }
    }

    public void setOnScaleChangeListener(OnScaleChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (getWidth() > 0) {
            setNowIndex(event.getX() / getWidth() * maxIndex);
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int ticks = Math.round(maxIndex * 4f);
        for (int i = 0; i <= ticks; i++) {
            float x = getWidth() * i / (float) ticks;
            canvas.drawLine(x, getHeight() * (i % 2 == 0 ? 0.3f : 0.5f), x, getHeight(), paint);
        }
        float pointer = getWidth() * nowIndex / maxIndex;
        paint.setColor(Color.YELLOW);
        canvas.drawLine(pointer, 0, pointer, getHeight(), paint);
        paint.setColor(Color.WHITE);
    }
}
