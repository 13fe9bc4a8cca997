/*
 * A horizontal slider view draws a background bitmap and a round thumb whose centre moves between
 * height/2 and maxThumbX. Progress (min..max) and thumbX are converted both ways: onLayout and
 * setProgress map progress to a thumb position, and getProgress maps the thumb position back to
 * progress and stores it. Touches move and clamp the thumb. Only ACTION_MOVE reports progress with
 * isFromUser true, and releasing the finger snaps the thumb through setProgress, which reports
 * with isFromUser false. The geometry is meaningful only after the first layout, because width and
 * height stay 0 until then.
 */
package com.camera.function.main.p009ui.module;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PaintFlagsDrawFilter;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import app.camera.listeners.ColorTemperatureListener;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Objects;

public class ColorTemperatureSeekBar extends View {

    public Paint paint;
    /**
     * Progress range; setMin and setMax can only narrow it, because a min below the current min or
     * a max above the current max is ignored.
     */
    public int max = 100;
    public int min = 0;
    public int progress = 0;

    /**
     * Taken from the layout bounds in onLayout; both are 0 before the first layout pass.
     */
    public int width;
    public int height;

    /**
     * Centre of the thumb in view pixels; on touch clampThumbX keeps it within [height/2,
     * maxThumbX].
     */
    public int thumbX;

    public Bitmap bitmap;

    /**
     * Rebuilt on every layout so that the background spans the thumb's travel and is centred
     * vertically.
     */
    public Matrix matrix = new Matrix();

    /**
     * 最大seek值
     */
    public int maxThumbX = height / 2 + 1;


    public interface ProgressChangedListener {
        void onTemperatureChanged(ColorTemperatureSeekBar colorTemperatureSeekBar, int colorTemperatureValue, boolean isFromUser);
    }

    public ProgressChangedListener progressListener;

    public ColorTemperatureSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint = new Paint();
        this.paint.setColor(Color.WHITE);
        this.paint.setDither(true);
        this.paint.setAntiAlias(true);
        this.paint.setStyle(Paint.Style.FILL);
        bitmap = BitmapFactory.decodeResource(this.getResources(), R.drawable.bg_color_temperature);
    }

    public void setPaintColor(int color) {
        this.paint.setColor(color);
    }


    /**
     * Maps a thumb position to 0..height/2 along the track, e.g. width 600, height 60, thumb 300:
     * (300-30)/540 = 0.5, times 60 is 30, halved gives 15.
     */
    public final int calculateValue(int thumb) {
        return (int) ((float) (thumb - height / 2) * 1.0f / (float) (width - height / 2 - height / 2) * height / 2.0f);
    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Turns on anti-aliasing and bitmap filtering so the stretched background and the circle
        // draw smoothly.
        canvas.setDrawFilter(new PaintFlagsDrawFilter(0, Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG));
        canvas.drawBitmap(bitmap, matrix, paint);
        // The thumb radius is half the view height, so the circle fills the view vertically; it
        // shares the paint that setPaintColor recolours.
        canvas.drawCircle(thumbX, height / 2, height / 2, paint);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        height = bottom - top;
        width = right - left;
        // The rightmost thumb centre, where the circle touches the right edge, e.g. width 600,
        // height 60 gives 570.
        maxThumbX = Math.abs(width - (height / 2));
        // Progress to pixels, e.g. progress 50 of max 100: 0.5 * (570 - 30) + 30 = 300.
        thumbX = (int) (progress * 1.0f / max * (maxThumbX - height / 2)) + height / 2;
        calculateValue(thumbX);
        // Stretches the bitmap horizontally to width - height, e.g. (600 - 60) / bitmap width,
        // leaving half a thumb of margin at each end.
        matrix.setScale((width * 1.0f - height) / (bitmap.getWidth()), 1);
        matrix.postTranslate(height / 2, (height / 2 - bitmap.getHeight() / 2));
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Forces onLayout to run again so that the thumb, maxThumbX and the matrix are recomputed
        // for the new size.
        requestLayout();
        invalidate();
    }

    public void setOnProgressChangedListener(ProgressChangedListener progressListener) {
        this.progressListener = progressListener;
    }

    public void setMin(int min) {
        boolean a = min > max;
        boolean b = min < this.min;
        if (a || b) {
            return;
        }
        this.min = min;
    }

    public void setMax(int max) {
        boolean a = max > this.max;
        boolean b = max < this.min;
        if (a || b) {
            return;
        }
        this.max = max;
    }

    public int getMin() {
        return min;
    }

    public int getMax() {
        return max;
    }

    /**
     * Clamps to [min, max], moves the thumb and notifies with isFromUser false. Any registered
     * listener must be a ColorTemperatureListener because of the cast.
     */
    public void setProgress(int progress) {
        if (progress < min) {
            this.progress = min;
        } else if (progress > max) {
            this.progress = max;
        } else {
            this.progress = progress;
        }
        thumbX = (int) (this.progress * 1.0f / max * (maxThumbX - height / 2)) + height / 2;
        calculateValue(thumbX);
        if (progressListener != null) {
            ((ColorTemperatureListener) progressListener).onTemperatureChanged(ColorTemperatureSeekBar.this, this.progress, false);
        }
        invalidate();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A press only moves the thumb; no progress is reported until the finger moves or
                // lifts.
                thumbX = (int) event.getX();
                clampThumbX();
                this.calculateValue(thumbX);
                if (progressListener != null) {
                    Objects.requireNonNull((ColorTemperatureListener) progressListener);
                }
                break;
            case MotionEvent.ACTION_MOVE:
                thumbX = (int) event.getX();
                clampThumbX();
                this.calculateValue(thumbX);
                if (progressListener != null) {
                    ((ColorTemperatureListener) progressListener).onTemperatureChanged(ColorTemperatureSeekBar.this, getProgress(), true);
                }
                break;
            case MotionEvent.ACTION_UP:
                thumbX = (int) event.getX();
                clampThumbX();
                calculateValue(thumbX);
                // Snaps the thumb to the pixel position of the truncated integer progress and
                // reports the final value.
                setProgress(getProgress());
                if (progressListener != null) {
                    Objects.requireNonNull((ColorTemperatureListener) progressListener);
                }
                break;
        }
        invalidate();
        // Consuming every event keeps the MOVE and UP events of the gesture coming to this view.
        return true;
    }

    public int getProgress() {
        if (max != 0) {
            // Inverse of the mapping in setProgress, e.g. thumbX 300: (300 - 30) / 540 * 100 = 50,
            // truncated by the int cast. When max is 0 the stored progress is returned unchanged.
            progress = (int) ((thumbX - height / 2) * 1.0f / (maxThumbX - height / 2) * max);
        }
        return progress;
    }

    public final void clampThumbX() {
        // Stops the thumb at half the height so that the circle never crosses the left edge.
        if (thumbX <= height / 2) {
            thumbX = height / 2;
        }
        if (thumbX > maxThumbX) {
            thumbX = maxThumbX;
        }

        if (thumbX > maxThumbX) {
            thumbX = maxThumbX;
        }
    }
}
