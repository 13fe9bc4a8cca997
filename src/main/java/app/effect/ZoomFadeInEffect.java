/*
 * Draws the bitmap enlarged about pivot and fading in over duration from startTime. The scale
 * jumps to nearly 2 after the first frame and shrinks back toward 1 as alpha rises. Past duration,
 * render returns false without drawing; otherwise it returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ZoomFadeInEffect extends BaseEffect {
    public ZoomFadeInEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float elapsed = (float) (currentPts - startTime);
        float progress = elapsed / ((float) duration);
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            // The copy keeps setAlpha off the caller's Paint.
            drawPaint.set(paint);
        }
        // Checked before scaling, so a late frame leaves the canvas unchanged.
        if (elapsed > ((float) duration)) {
            return false;
        }
        float inverse = 1.0f - progress;
        // 1 plus the fraction of 1 − progress. Elapsed 0 gives inverse 1, fraction 0, so a scale
        // of 1.0. Elapsed 250 of 1000 gives 1.75, and duration itself gives 1.0.
        float scale = 1.0f + (inverse - ((float) ((int) inverse)));
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        if (paint != null) {
            // Alpha rises with progress; for example, 0.25 of 255 gives 63.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
