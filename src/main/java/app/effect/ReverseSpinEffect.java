/*
 * Draws the bitmap rotated about pivot by an angle that grows with the absolute timestamp
 * currentPts, one full turn per duration. The rotation is negated, so on screen it turns
 * counterclockwise. Each frame logs the angle under tag "132" and returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class ReverseSpinEffect extends BaseEffect {
    public ReverseSpinEffect(int iconRes) {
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
        // Time units per degree; a duration of 3600 gives 10.
        float durationPerDegree = durationF / 360.0f;
        // currentPts 5000 with 10 per degree gives 500°.
        float degrees = ((float) currentPts) / durationPerDegree;
        // Wrap the angle into [0, 360)
        float degree = (float) (((double) degrees) - (Math.floor((double) (degrees / 360.0f)) * 360.0d));
        // A negative angle on an Android Canvas turns counterclockwise on screen.
        canvas.rotate(-degree, pivot[0], pivot[1]);
        Log.d("132", "doAnimate: degree = " + degree);
        Log.d("132", "doAnimate: degree2 = " + (((float) currentPts) * durationPerDegree));
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
