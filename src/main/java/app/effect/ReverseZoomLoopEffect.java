/*
 * Draws the bitmap enlarged about pivot while fading it out over the duration that ends at
 * endTime. The scale starts at 1, jumps to nearly 2 and shrinks back toward 1 as endTime nears.
 * Frames more than duration before endTime return false without drawing; all others draw and
 * return true.
 */
package app.effect;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;

public class ReverseZoomLoopEffect extends BaseEffect {
    public ReverseZoomLoopEffect(int iconRes) {
        super(iconRes);
    }

    @Override
    public boolean render(Bitmap bitmap, Canvas canvas, Paint paint, Matrix matrix, float[] pivot, long startTime, long endTime, long currentPts, int duration) {
        float remaining = (float) (endTime - currentPts);
        float progress = remaining / ((float) duration);
        Paint drawPaint = new Paint();
        float[] values = new float[9];
        matrix.getValues(values);
        if (paint != null) {
            // The copy keeps setAlpha off the caller's Paint.
            drawPaint.set(paint);
        }
        // Frames after endTime give a negative remaining and still pass this check.
        if (remaining > ((float) duration)) {
            return false;
        }
        float inverse = 1.0f - progress;
        // 1 plus the fraction of 1 − progress. Remaining 1000 of 1000 gives 1.0, and remaining 250
        // gives 1.75. At endTime, inverse is exactly 1, its fraction is 0, and the scale is 1.0
        // again.
        float scale = 1.0f + (inverse - ((float) ((int) inverse)));
        canvas.scale(scale, scale, pivot[0], pivot[1]);
        if (paint != null) {
            // Alpha falls with progress toward 0 at endTime.
            drawPaint.setAlpha((int) (progress * ((float) paint.getAlpha())));
        } else {
            drawPaint.setAlpha((int) (progress * 255.0f));
        }
        canvas.drawBitmap(bitmap, matrix, drawPaint);
        return true;
    }
}
