/*
 * Draws the bitmap scaled about pivot by the fractional part of its progress since startTime,
 * growing from 0 toward full size while its alpha rises. Past duration, render returns false
 * without drawing; otherwise it returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SawtoothZoomEffect extends BaseEffect {
    public SawtoothZoomEffect(int iconRes) {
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
            // Copy the settings so the alpha change stays local.
            drawPaint.set(paint);
        }
        // Checked before scaling, so a late frame leaves the canvas alone.
        if (elapsed > ((float) duration)) {
            return false;
        }
        // Fractional part of progress: elapsed 500 of 1000 gives 0.5, while exactly duration gives
        // progress 1, fraction 0, and a zero-size draw.
        float scale = progress - ((float) ((int) progress));
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        if (paint != null) {
            // Alpha rises with progress, reaching the full source alpha at progress 1, the same
            // frame where the scale is 0.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
