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

/**
 * A horizontal progress bar: a track and a bar filled with a gradient from the start colour to the
 * end colour, animated from startProgress to endProgress (0 to 100) through its "progress" value.
 */
public class HorizontalProgressView extends View {

    /** Told when the progress animation starts, moves and ends. */
    public interface ProgressListener {
        void onProgressStart(HorizontalProgressView view);

        void onProgressUpdate(HorizontalProgressView view, float progress);

        void onProgressEnd(HorizontalProgressView view);
    }

    public ProgressListener progressListener;
    public ObjectAnimator progressAnimator;
    public TimeInterpolator interpolator = new AccelerateDecelerateInterpolator();
    public float startProgress;
    public float endProgress;
    public int progressDuration = 1200;
    public int startColor = 0xFF3D5AFE;
    public int endColor = 0xFF00B0FF;
    public boolean trackEnabled;
    public int animateType;
    private float progress;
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
        this.progress = startProgress;
        invalidate();
    }

    public void setEndProgress(float endProgress) {
        this.endProgress = endProgress;
    }

    public void setStartColor(int startColor) {
        this.startColor = startColor;
        invalidate();
    }

    public void setEndColor(int endColor) {
        this.endColor = endColor;
        invalidate();
    }

    public void setTrackEnabled(boolean trackEnabled) {
        this.trackEnabled = trackEnabled;
        invalidate();
    }

    public void setProgressDuration(int progressDuration) {
        this.progressDuration = progressDuration;
    }

    /** 0 eases in and out; any other value moves at a constant rate. */
    public void setAnimateType(int animateType) {
        this.animateType = animateType;
        interpolator = animateType == 0 ? new AccelerateDecelerateInterpolator()
                : new android.view.animation.LinearInterpolator();
    }

    /** The animated "progress" value, 0 to 100. */
    public void setProgress(float progress) {
        this.progress = progress;
        invalidate();
    }

    public float getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = getHeight() / 2f;
        if (trackEnabled) {
            paint.setShader(null);
            paint.setColor(0x33000000);
            rect.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(rect, radius, radius, paint);
        }
        float right = getWidth() * Math.max(0f, Math.min(progress, 100f)) / 100f;
        paint.setShader(new LinearGradient(0, 0, getWidth(), 0, startColor, endColor, Shader.TileMode.CLAMP));
        rect.set(0, 0, right, getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
    }
}
