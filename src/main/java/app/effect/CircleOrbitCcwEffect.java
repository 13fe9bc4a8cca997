/*
 * Fades the bitmap in while sliding it along one straight line whose direction comes from the
 * matrix rotation, easing from about 100 pixels out back to its matrix position. Progress is the
 * time since startTime divided by duration. Once that time passes duration, render returns false
 * without drawing; otherwise it returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CircleOrbitCcwEffect extends BaseEffect {
    public CircleOrbitCcwEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float elapsed = (float) (currentPts - startTime);
        float progress = elapsed / ((float) duration);
        float[] values = new float[9];
        Paint drawPaint = new Paint();
        matrix.getValues(values);
        // Rotation of the matrix, rounded to whole degrees, converted to radians
        float halfTurns = ((float) Math.round(Math.atan2((double) values[1], (double) values[0]) * 57.29577951308232d)) / 180.0f;
        // halfTurns is whole degrees divided by 180, so multiplying by π yields radians; 90° gives
        // 0.5 and then π/2.
        float angle = (float) (halfTurns * 3.141592653589793d);
        if (paint != null) {
            // Copy the settings so the setAlpha calls below change only this local Paint.
            drawPaint.set(paint);
        }
        if (elapsed > ((float) duration)) {
            // Checked before any canvas change, so a finished effect leaves the canvas untouched.
            return false;
        }
        float inverse = 1.0f - progress;
        // Fractional part of 1 − progress, times 100. Progress 0.25 gives 75 px. At progress 0,
        // inverse is exactly 1 and its fraction is 0, so the first frame sits at offset 0 and the
        // next one jumps out to nearly 100.
        double distance = (double) ((inverse - ((float) ((int) inverse))) * 100.0f);
        // The offset is (−cos, sin) of the angle, scaled by distance.
        canvas.translate(-((float) (Math.cos((double) angle) * distance)), (float) (distance * Math.sin((double) angle)));
        if (paint != null) {
            // Alpha grows with progress; for example, 0.25 of a caller alpha of 200 gives 50.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
