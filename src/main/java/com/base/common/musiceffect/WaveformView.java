package com.base.common.musiceffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.visualizer.VisualizerConfig;
import app.visualizer.VisualizerHub;

/**
 * Draws the playing sound as bars: one per offset-th byte of the latest model that VisualizerHub
 * hands its listeners.
 */
public class WaveformView extends View implements VisualizerHub.DataListener {
    public byte[] data;
    public int offset = 1;
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(VisualizerConfig.FALLBACK_COLOR);
    }

    public void setOffset(int offset) {
        this.offset = offset;
    }

    @Override
    public void onData(byte[] data, float totalSum) {
        this.data = data;
        postInvalidate();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        byte[] bars = data;
        if (bars == null) {
            return;
        }
        int count = bars.length / offset;
        float width = getWidth() / (float) count;
        float middle = getHeight() / 2f;
        paint.setStrokeWidth(Math.max(1f, width * 0.6f));
        for (int i = 0; i < count; i++) {
            float half = bars[i * offset] / 128f * middle;
            float x = i * width + width / 2;
            canvas.drawLine(x, middle - half, x, middle + half, paint);
        }
    }
}
