/*
 * Spins two opposite arcs around the view's centre. Each onDraw draws them at the current angle,
 * moves the angle on and asks for the next frame, so the loop lasts only while started is true.
 * start and stop flip that flag and redraw; onSizeChanged fits the arcs' bounds inside the view.
 */
package com.camera.function.main.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The loading spinner of the download and list screens: two arcs that turn around the centre
 * while started and draw nothing once stopped.
 */
public class RotateLoading extends View {

    /** Degrees the arcs turn on each frame. */
    public static final int SPEED = 10;
    /** Degrees each of the two arcs covers. */
    public static final int ARC_SWEEP = 100;

    public final Paint paint;
    public final RectF bounds = new RectF();
    public float strokeWidth;
    /**
     * The first arc's start in degrees, from 0 to 350 in steps of SPEED.
     */
    public int angle;
    public boolean started;

    public RotateLoading(Context context) {
        this(context, null);
    }

    public RotateLoading(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RotateLoading(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // A 3 dp stroke in pixels: 6 px at density 2, 9 px at density 3.
        strokeWidth = 3 * context.getResources().getDisplayMetrics().density;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setStrokeWidth(strokeWidth);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        float half = strokeWidth / 2;
        // Inset by half the stroke, because a stroke is centred on its path and its outer half
        // would otherwise be cut off at the view's edges.
        bounds.set(half, half, w - half, h - half);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            // Returning before postInvalidateOnAnimation is what ends the frame loop after stop.
            return;
        }
        canvas.drawArc(bounds, angle, ARC_SWEEP, false, paint);
        // The second arc starts 180 degrees on, so the two 100-degree arcs sit opposite each other
        // with 80-degree gaps.
        canvas.drawArc(bounds, angle + 180, ARC_SWEEP, false, paint);
        // The modulo keeps the angle in 0..350 instead of growing: from 350 it moves to 0.
        angle = (angle + SPEED) % 360;
        // Asks for the next frame, so the arcs keep turning until stop().
        postInvalidateOnAnimation();
    }

    /** Shows the turning arcs. */
    public void start() {
        started = true;
        // The first draw starts the loop; a second start while running draws no faster, since
        // invalidations are merged into one draw per frame.
        invalidate();
    }

    /** Clears the arcs; the view keeps its visibility. */
    public void stop() {
        started = false;
        invalidate();
    }
}
