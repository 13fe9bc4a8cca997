/*
 * Fades the bitmap in linearly from transparent to the caller's alpha, or to 255 without a Paint,
 * over duration measured from startTime. Frames later than startTime + duration return false
 * without drawing; all others draw and return true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class FadeInEffect extends BaseEffect {
    public FadeInEffect(int iconRes) {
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
            // Copy the settings so setAlpha below does not alter the caller's Paint.
            drawPaint.set(paint);
        }
        if (elapsed > ((float) duration)) {
            return false;
        }
        if (paint != null) {
            // Alpha is progress times the source alpha; for example, elapsed 250 of 1000 with
            // alpha 255 gives (int) 63.75, which is 63.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
