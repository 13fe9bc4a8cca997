/*
 * Rocks the bitmap back and forth about pivot by up to 15° either way, following a sine wave of
 * the absolute timestamp currentPts, and returns true on every call.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class SwayRotateEffect extends BaseEffect {
    public SwayRotateEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            drawPaint.set(paint);
        }
        // The phase reduces to currentPts·π/duration; with duration 1000 and currentPts 500,
        // sin(π/2) = 1 gives 15°.
        canvas.rotate(((float) Math.sin((double) ((((float) currentPts) / 100.0f) / ((float) (((double) (((float) duration) / 100.0f)) / 3.141592653589793d))))) * 15.0f, pivot[0], pivot[1]);
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
