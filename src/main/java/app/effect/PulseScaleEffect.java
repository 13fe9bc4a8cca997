/*
 * Draws the bitmap scaled about pivot by a sine wave of the absolute timestamp currentPts,
 * swelling between 1.0 and 1.5 times its size. Each frame logs the scale under tag "132" and
 * returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class PulseScaleEffect extends BaseEffect {
    public PulseScaleEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float durationF = (float) duration;
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            drawPaint.set(paint);
        }
        // sin/4 + 1.25 keeps the scale within 1.0..1.5; with duration 1000 and currentPts 500,
        // sin(π/2) = 1 gives 1.5.
        float scale = (float) ((Math.sin((double) ((((float) currentPts) / 100.0f) / ((float) (((double) (durationF / 100.0f)) / 3.141592653589793d)))) / 4.0d) + 1.25d);
        // pivot must hold at least two values, x then y; the scale is applied to the canvas before
        // drawing, so it composes with matrix.
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        Log.d("132", "doAnimate: scale = " + scale);
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
