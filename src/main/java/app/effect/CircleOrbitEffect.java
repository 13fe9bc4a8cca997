/*
 * Fades the bitmap in while sliding it along one straight line whose direction comes from the
 * matrix rotation, easing from about 100 pixels out back to its matrix position. Progress is the
 * time since startTime divided by duration. Past duration, render returns false without drawing;
 * otherwise it returns true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class CircleOrbitEffect extends BaseEffect {
    public CircleOrbitEffect(int iconRes) {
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
        // Whole degrees divided by 180, times π, gives radians; for example, 90° gives 0.5 and
        // then π/2.
        float angle = (float) (halfTurns * 3.141592653589793d);
        if (paint != null) {
            // The copy keeps setAlpha local to this Paint.
            drawPaint.set(paint);
        }
        // Checked before any canvas change.
        if (elapsed > ((float) duration)) {
            return false;
        }
        float inverse = 1.0f - progress;
        // Fraction of 1 − progress, times 100. Progress 0 gives 0 px because inverse is exactly 1.
        // Progress 0.5 gives 50 px, shrinking to 0 at duration.
        double distance = (double) ((inverse - ((float) ((int) inverse))) * 100.0f);
        // Unlike the cos-first variants, this offset is (sin, cos) of the angle, scaled by
        // distance.
        canvas.translate((float) (Math.sin((double) angle) * distance), (float) (distance * Math.cos((double) angle)));
        if (paint != null) {
            // Alpha scales with progress; for example, 0.5 of 255 gives 127.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
