/*
 * Draws a rounded horizontal bar whose filled width follows progress on a 0 to 100 scale, over an
 * optional translucent track. The fill carries a gradient from startColor to endColor that is
 * stretched over the filled part only. The public fields and setters hold the animation's range,
 * length, colours and pace; setProgress is the "progress" property an ObjectAnimator drives, and
 * every call repaints.
 */
package com.base.common.ui;

import android.animation.ObjectAnimator;
import android.animation.TimeInterpolator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.LinearInterpolator;

/**
 * A horizontal bar whose filled part runs from startColor to endColor; the wait dialog animates its
 * "progress" from startProgress to endProgress over progressDuration ms.
 */
public class HorizontalProgressView extends View {

    /** Told when the animation starts, moves and ends. */
    public interface ProgressListener {
        void onProgressStart(HorizontalProgressView view);

        void onProgressUpdate(HorizontalProgressView view, float progress);

        void onProgressEnd(HorizontalProgressView view);
    }

    public ProgressListener progressListener;
    public ObjectAnimator progressAnimator;
    public TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    /**
     * startProgress and endProgress share the 0 to 100 scale that onDraw clamps to.
     */
    public float startProgress;
    public float endProgress = 100;
    public int progressDuration = 1500;
    public int startColor = 0xFF3D5AFE;
    public int endColor = 0xFFFF4081;
    public boolean trackEnabled;
    public float progress;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();

    public HorizontalProgressView(Context context) {
        super(context);
    }

    public HorizontalProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setStartProgress(float startProgress) {
        this.startProgress = startProgress;
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
    }

    public void setProgressDuration(int progressDuration) {
        this.progressDuration = progressDuration;
    }

    /** 0 eases in and out, any other type moves at a steady pace. */
    public void setAnimateType(int type) {
        interpolator = type == 0 ? new AccelerateDecelerateInterpolator() : new LinearInterpolator();
    }

    /** The filled part, 0 to 100; the animator sets it. */
    public void setProgress(float progress) {
        // Storing the value alone would not repaint; invalidate schedules onDraw, which reads it.
        this.progress = progress;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // A corner radius of half the height gives both ends a full semicircle.
        float radius = getHeight() / 2f;
        if (trackEnabled) {
            // The shader is cleared because the same Paint still holds the previous frame's
            // gradient, which would otherwise paint the track in place of the translucent white.
            paint.setShader(null);
            paint.setColor(0x33FFFFFF);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        // Progress is clamped to 0..100 before scaling, so 150 fills the whole width and -10 draws
        // nothing: on a 300 px wide view, progress 40 ends the fill at x = 120.
        rect.set(0, 0, getWidth() * Math.max(0, Math.min(100, progress)) / 100f, getHeight());
        // The gradient ends at the fill's right edge, so the whole start-to-end colour run shows
        // at every progress; Math.max(1, ...) keeps the gradient's start and end points apart when
        // the fill has no width.
        paint.setShader(new LinearGradient(0, 0, Math.max(1, rect.right), 0, startColor, endColor, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
