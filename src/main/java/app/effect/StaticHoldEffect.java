/*
 * Draws the bitmap with its matrix and the caller's Paint unchanged, with no animation, and
 * returns false on every call.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class StaticHoldEffect extends BaseEffect {
    public StaticHoldEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        // The caller's paint goes straight to drawBitmap with no copy, so its settings apply as
        // they are.
        canvas.drawBitmap(bitmap, matrix, paint);
        return false;
    }
}
