/*
 * Draws sampled data as bars mirrored about the vertical middle. The hub calls onData with each
 * new array; the view keeps only the newest and asks for a redraw, and onDraw reads one byte every
 * offset bytes.
 */
package com.base.common.musiceffect;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.visualizer.VisualizerHub;

/**
 * The waveform under a playing track: bars from the spectrum that the visualizer hub passes on,
 * one every offset bytes.
 */
public class WaveformView extends View implements VisualizerHub.DataListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private byte[] data;
    private int offset = 1;

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(Color.WHITE);
    }

    public void setOffset(int offset) {
        // Clamped to at least 1 because onDraw divides the array length by it and steps through
        // the array by it.
        this.offset = Math.max(1, offset);
    }

    @Override
    public void onData(byte[] data, float totalSum) {
        this.data = data;
        // postInvalidate rather than invalidate, so onData may be called from a thread other than
        // the UI thread.
        postInvalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (data == null || data.length == 0) {
            return;
        }
        // When the array is shorter than offset, bars is 0 and the loop draws nothing.
        int bars = data.length / offset;
        float width = getWidth() / (float) bars;
        float middle = getHeight() / 2f;
        for (int i = 0; i < bars; i++) {
            // Masking with 0x7f drops the sign bit, so every byte maps to 0..127 and the half
            // height to 0..middle: 0x40 gives about half of middle, and -1 (0xFF) gives 127, the
            // full half height.
            float half = (data[i * offset] & 0x7f) / 127f * middle;
            // Each bar ends one pixel before its slot does, leaving a one-pixel gap between
            // neighbours.
            canvas.drawRect(i * width, middle - half, (i + 1) * width - 1, middle + half, paint);
        }
    }
}
