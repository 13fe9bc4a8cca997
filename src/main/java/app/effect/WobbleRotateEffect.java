/*
 * Rocks the bitmap up to 15° either way on a sine wave of the absolute timestamp currentPts, about
 * a point at pivot's x and the canvas's y of 0, and returns true on every call.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class WobbleRotateEffect extends BaseEffect {
    public WobbleRotateEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        Paint drawPaint = new Paint();
        if (paint != null) {
            drawPaint.set(paint);
        }
        // Only pivot[0] is read and the y pivot is fixed at 0; currentPts 1500 with duration 1000
        // gives sin(1.5π) = −1, so −15°.
        canvas.rotate(((float) Math.sin((double) ((((float) currentPts) / 100.0f) / ((float) (((double) (((float) duration) / 100.0f)) / 3.141592653589793d))))) * 15.0f, pivot[0], 0.0f);
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
