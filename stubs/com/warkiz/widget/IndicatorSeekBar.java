// Stand-in for the IndicatorSeekBar library (com.warkiz.widget): a SeekBar with one step per tick label, the labels drawn under it.
package com.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar whose positions are the ticks named by customTickTexts, or without ticks a float
 * value from isb_min to isb_max (attributes); reports them to an OnSeekChangeListener.
 */
public class IndicatorSeekBar extends SeekBar {

    private static final int STEPS = 1000;
    private String[] tickTexts = new String[0];
    private float minValue;
    private float maxValue = 100f;
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (attrs != null) {
            android.content.res.TypedArray a = context.obtainStyledAttributes(attrs, com.pribelio.xvideostudio.vitavideoeditor.R.styleable.IndicatorSeekBar);
            minValue = a.getFloat(com.pribelio.xvideostudio.vitavideoeditor.R.styleable.IndicatorSeekBar_isb_min, 0f);
            maxValue = a.getFloat(com.pribelio.xvideostudio.vitavideoeditor.R.styleable.IndicatorSeekBar_isb_max, 100f);
            a.recycle();
        }
        setMax(STEPS);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(0xFFFFFFFF);
        setPadding(getPaddingLeft(), getPaddingTop(), getPaddingRight(), getPaddingBottom() + (int) (textPaint.getTextSize() * 1.5f));
    }

    /** Names the ticks; the bar then has one position per label, 0 to length - 1. */
    public void customTickTexts(String[] texts) {
        tickTexts = texts;
        setMax(Math.max(0, texts.length - 1));
        invalidate();
    }

    public void setOnSeekChangeListener(final OnSeekChangeListener listener) {
        setOnSeekBarChangeListener(listener == null ? null : new OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // The fromUser flag is dropped here. The library's SeekParams also carries
                // fromUser and the tick text.
                SeekParams params = new SeekParams();
                params.thumbPosition = progress;
                params.progressFloat = getProgressFloat();
                params.progress = Math.round(params.progressFloat);
                listener.onSeeking(params);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                listener.onStartTrackingTouch(IndicatorSeekBar.this);
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                listener.onStopTrackingTouch(IndicatorSeekBar.this);
            }
        });
    }

    /** The value: the tick position with ticks, else the float between isb_min and isb_max. */
    public float getProgressFloat() {
        // With ticks, this gives the tick index and ignores isb_min and isb_max. The library keeps
        // the value in that range even with ticks, and reports the tick index apart as
        // thumbPosition.
        return tickTexts.length > 0 ? getProgress() : minValue + (maxValue - minValue) * getProgress() / STEPS;
    }

    /** Moves the thumb to value, kept in the range. */
    public void setProgress(float value) {
        if (tickTexts.length > 0) {
            setProgress(Math.round(value));
            return;
        }
        float clamped = Math.max(minValue, Math.min(maxValue, value));
        setProgress(Math.round((clamped - minValue) / (maxValue - minValue) * STEPS));
    }

    @Override
    protected synchronized void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        for (int i = 0; i < tickTexts.length; i++) {
            float x = getPaddingLeft() + (tickTexts.length == 1 ? width / 2f : width * i / (float) (tickTexts.length - 1));
            canvas.drawText(tickTexts[i], x, getHeight() - textPaint.descent(), textPaint);
        }
    }
}
