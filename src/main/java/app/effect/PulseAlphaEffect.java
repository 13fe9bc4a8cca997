/*
 * Draws the bitmap with an alpha that swings on a sine wave of the absolute timestamp currentPts,
 * between 0 and the caller's alpha, or 255 without a Paint. Render never stops on its own and
 * returns true on every call.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class PulseAlphaEffect extends BaseEffect {
    public PulseAlphaEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float durationF = (float) duration;
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            // Copy the settings so the caller's alpha stays as it was.
            drawPaint.set(paint);
        }
        // Dividing currentPts/100 by this value reduces the phase to currentPts·π/duration, one
        // full pulse per 2·duration.
        float period = (float) (((double) (durationF / 100.0f)) / 3.141592653589793d);
        // Alpha oscillates sinusoidally with the current timestamp
        if (paint != null) {
            // sin/2 + 0.5 maps the wave to 0..1; with duration 1000 and currentPts 1500, sin(1.5π)
            // = −1 gives alpha 0.
            drawPaint.setAlpha((int) (paint.getAlpha() * ((Math.sin((double) ((((float) currentPts) / 100.0f) / period)) / 2.0d) + 0.5d)));
        } else {
            drawPaint.setAlpha((int) (((Math.sin((double) ((((float) currentPts) / 100.0f) / period)) / 2.0d) + 0.5d) * 255.0d));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
