/*
 * Fades the bitmap out linearly over the duration that ends at endTime. Progress is the time left
 * divided by duration, so alpha goes from the caller's value, or 255, down to 0. Frames more than
 * duration before endTime return false without drawing; all others draw and return true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import app.helper.ViewStringHelper;

public class FadeOutEffect extends BaseEffect {
    public FadeOutEffect(int iconRes) {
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
            // The copy keeps setAlpha from touching the caller's Paint.
            drawPaint.set(paint);
        }
        // A frame after endTime makes remaining negative, and it still passes this check.
        if (remaining > ((float) duration)) {
            return false;
        }
        if (paint != null) {
            // Remaining 400 of 1000 with a caller alpha of 200 gives 0.4 × 200 = 80.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            // Only the path without a Paint logs the computed alpha, through ViewStringHelper
            // under tag "123".
            StringBuilder sb = ViewStringHelper.newBuilderFrom("doAnimate:out endOffsetDivDuration * 255 = ");
            ViewStringHelper.logAppendedFloat(sb, progress * 255.0f, "123");
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
