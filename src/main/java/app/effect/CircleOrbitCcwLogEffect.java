/*
 * Fades the bitmap out while sliding it along one straight line whose direction comes from the
 * matrix rotation, drifting out to about 100 pixels by endTime. Progress is the time left until
 * endTime divided by duration, so it runs from 1 down to 0. Each drawn frame writes the timing
 * values to the debug log under tag "123".
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.util.Log;

public class CircleOrbitCcwLogEffect extends BaseEffect {
    public CircleOrbitCcwLogEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float remaining = (float) (endTime - currentPts);
        float[] values = new float[9];
        Paint drawPaint = new Paint();
        matrix.getValues(values);
        // Rotation of the matrix, rounded to whole degrees, converted to radians
        float halfTurns = ((float) Math.round(Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d)) / 180.0f;
        // Whole degrees divided by 180, times π, gives radians; 90° gives 0.5 and then π/2.
        float angle = (float) (halfTurns * 3.141592653589793d);
        float progress = remaining / ((float) duration);
        if (paint != null) {
            // The copy keeps setAlpha off the caller's Paint.
            drawPaint.set(paint);
        }
        // Rejects only frames more than duration before endTime; a frame after endTime has a
        // negative remaining and still passes this check.
        if (remaining > ((float) duration)) {
            return false;
        }
        Log.d("123", "doAnimate:2 endTime = " + endTime);
        Log.d("123", "doAnimate:2 currentPts = " + currentPts);
        Log.d("123", "doAnimate:2 endOffset = " + remaining);
        Log.d("123", "doAnimate:2 duartion = " + duration);
        float inverse = 1.0f - progress;
        // Fraction of 1 − progress, times 100. At remaining = duration, progress is 1 and the
        // offset is 0. At remaining 250 of 1000, progress is 0.25 and the offset is 75 px. At
        // endTime, inverse is 1, its fraction is 0, and the offset returns to 0.
        double distance = (double) ((inverse - ((float) ((int) inverse))) * 100.0f);
        // Moves the canvas by (−cos, sin) of the angle, scaled by distance.
        canvas.translate(-((float) (Math.cos((double) angle) * distance)), (float) (distance * Math.sin((double) angle)));
        if (paint != null) {
            // Alpha falls as progress drops toward 0 at endTime.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
