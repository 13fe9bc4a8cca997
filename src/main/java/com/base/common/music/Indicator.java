/*
 * Draws three bars that rise and fall out of step. One animator sweeps a phase from 0 to 1 and
 * back every 600 ms, and its update listener has the view redrawn; onDraw turns that phase into
 * each bar's height. The animator runs only between attach and detach, so a removed view stops
 * asking for frames.
 */
package com.base.common.music;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import app.music.ui.IndicatorRedrawListener;

/**
 * The bars that bounce beside a playing song; its animator redraws it through
 * IndicatorRedrawListener while it is attached.
 */
public class Indicator extends View {
    public Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    public ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);

    public Indicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
        animator.setDuration(600);
        animator.setRepeatCount(ValueAnimator.INFINITE);
        animator.setRepeatMode(ValueAnimator.REVERSE);
        animator.addUpdateListener(new IndicatorRedrawListener(this));
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        animator.start();
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        animator.cancel();
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float phase = (Float) animator.getAnimatedValue();
        float width = getWidth() / 5f;
        for (int i = 0; i < 3; i++) {
            // Each bar is a third of a cycle behind the one before it, and the absolute sine stays
            // in 0..1, so heights run from 30% to 100%: at phase 0, bar 0 is at 0.3 and bar 1 at
            // 0.3 + 0.7 * sin(60°) ≈ 0.91.
            float level = 0.3f + 0.7f * Math.abs((float) Math.sin((phase + i / 3f) * Math.PI));
            // The bars fill columns 0, 2 and 4 of five equal columns, leaving an empty column
            // between neighbours, and grow up from the bottom edge.
            canvas.drawRect(width * (2 * i), getHeight() * (1 - level), width * (2 * i + 1), getHeight(), paint);
        }
    }
}
