/*
 * Draws a bitmap at the canvas origin with dithering and filtering, and reports the bitmap's size
 * as its intrinsic and minimum size. Alpha and color filter are applied through the shared Paint.
 */
package app.gallery.snap.drawable;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;

public class BitmapPreviewDrawable extends Drawable {
    public Bitmap bitmap;
    public Paint paint;

    public BitmapPreviewDrawable(Bitmap bitmap) {
        this.bitmap = bitmap;
        Paint paint = new Paint();
        this.paint = paint;
        paint.setDither(true);
        this.paint.setFilterBitmap(true);
    }

    @Override
    public void draw(Canvas canvas) {
        Bitmap bitmap = this.bitmap;
        // A null or recycled bitmap draws nothing instead of failing.
        if (bitmap != null && !bitmap.isRecycled()) {
            // The bitmap is drawn unscaled at 0,0, so the drawable's bounds do not affect the
            // output.
            canvas.drawBitmap(this.bitmap, 0.0f, 0.0f, this.paint);
        }
    }

    @Override
    public int getIntrinsicHeight() {
        // The size getters need a non-null bitmap.
        return this.bitmap.getHeight();
    }

    @Override
    public int getIntrinsicWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public int getMinimumHeight() {
        return this.bitmap.getHeight();
    }

    @Override
    public int getMinimumWidth() {
        return this.bitmap.getWidth();
    }

    @Override
    public int getOpacity() {
        // -3 is PixelFormat.TRANSLUCENT, so views behind this drawable may show through.
        return -3;
    }

    @Override
    public void setAlpha(int alpha) {
        this.paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        this.paint.setColorFilter(colorFilter);
    }
}
