/*
 * Draws the bitmap lifted upward by a sine wave of the absolute timestamp currentPts, not of time
 * since startTime, so it bobs between 0 and 240 pixels above its matrix position and render
 * returns true on every call.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class BounceTranslateEffect extends BaseEffect {
    public BounceTranslateEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float durationF = (float) duration;
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            // Copies the caller's settings into a fresh Paint so the caller's own Paint is left as
            // it was.
            drawPaint.set(paint);
        }
        // The angle reduces to currentPts·π/duration, one full cycle per 2·duration; with duration
        // 1000 and currentPts 500 it is sin(π/2) = 1, giving (1 + 1)·120 = 240 px up.
        canvas.translate(0.0f, -((float) (Math.sin((double) ((((float) currentPts) / 100.0f) / ((float) (((double) (durationF / 100.0f)) / 3.141592653589793d)))) + 1.0d) * 120.0f));
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
