/*
 * Wraps a Canvas with reusable paints, so frames can draw bitmap regions and lines without making
 * a Paint per call. save and restore pass straight to the canvas and have to be paired.
 */
package app.graphics;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.Rect;
import android.graphics.RectF;

import app.animation.core.canvas.StrokeStyle;

/**
 * What frames draw on: the part src of a texture into dst of the canvas, plain or tinted.
 */
public class DrawCanvas {
    public final Canvas canvas;
    /**
     * Bitmap filtering smooths the image when src and dst differ in size.
     */
    public final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);
    public final Rect srcRect = new Rect();
    public final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public DrawCanvas(Canvas canvas) {
        this.canvas = canvas;
    }

    public void drawTexture(BitmapTexture texture, RectF src, RectF dst) {
        drawTintedTexture(texture, Color.TRANSPARENT, 1f, src, dst);
    }

    /** Draws at the alpha (0 to 1), tinted by color unless it is transparent. */
    public void drawTintedTexture(BitmapTexture texture, int color, float alpha, RectF src, RectF dst) {
        if (texture == null || texture.bitmap == null) {
            return;
        }
        // Alpha is clamped and then scaled: 0.5 gives round(127.5) = 128, 1.7 gives 255 and -1
        // gives 0.
        paint.setAlpha(Math.round(Math.max(0f, Math.min(1f, alpha)) * 255));
        // SRC_ATOP paints the colour only where the bitmap has pixels and keeps its alpha. Because
        // the paint is shared, a transparent colour has to clear any tint left by an earlier call.
        paint.setColorFilter(color == Color.TRANSPARENT ? null : new PorterDuffColorFilter(color, PorterDuff.Mode.SRC_ATOP));
        // Each edge of the source rect is rounded to a whole pixel, so 10.4 becomes 10 and 10.6
        // becomes 11.
        src.round(srcRect);
        canvas.drawBitmap(texture.bitmap, srcRect, dst, paint);
    }

    /** A straight line in the stroke's colour and width. */
    public void drawLine(float x1, float y1, float x2, float y2, StrokeStyle stroke) {
        linePaint.setColor(stroke.color);
        linePaint.setStrokeWidth(stroke.width);
        canvas.drawLine(x1, y1, x2, y2, linePaint);
    }

    public void save() {
        canvas.save();
    }

    public void restore() {
        canvas.restore();
    }
}
