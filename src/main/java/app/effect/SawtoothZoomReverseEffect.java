/*
 * Draws the bitmap scaled about pivot by the fractional part of the time left until endTime
 * divided by duration, shrinking toward 0 while it fades out. Frames more than duration before
 * endTime return false without drawing; all others draw and return true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SawtoothZoomReverseEffect extends BaseEffect {
    public SawtoothZoomReverseEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float remaining = (float) (endTime - currentPts);
        float progress = remaining / ((float) duration);
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            // The copy keeps setAlpha off the caller's Paint.
            drawPaint.set(paint);
        }
        // Frames after endTime make remaining negative, and they still pass this check.
        if (remaining > ((float) duration)) {
            return false;
        }
        // Fraction of progress. At remaining = duration, progress is 1 and the fraction is 0, so
        // the first frame is zero-size. Remaining 600 of 1000 gives 0.6, falling to 0 at endTime.
        float scale = progress - ((float) ((int) progress));
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        if (paint != null) {
            // Alpha goes from the full source alpha down to 0 at endTime.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
