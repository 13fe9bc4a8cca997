/*
 * Draws the guide for a horizontal band effect into an offscreen ARGB_4444 bitmap and shows that
 * bitmap as the view's image. drawFrame first clears the drawing area, clipped to bound if one is
 * set; the bound is moved to the canvas centre on the first call. It then draws two lines half a
 * span above and below y. drawFadeEdges lays a white gradient over it that is clear inside the
 * band and translucent outside. The bitmap is recycled when the view leaves the window.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;

import app.camera.listeners.Analytics;

public class LinearBlurView extends AppCompatImageView {

    /**
     * Screen density used to turn dp stroke sizes into pixels.
     */
    public final float density;
    public Canvas canvas;
    public Paint clearPaint;
    public Paint linePaint;
    public Paint fadePaint;
    public Bitmap bitmap;
    /**
     * Optional clip area. setBound copies it in, and drawFrame re-centres it once.
     */
    public RectF bound;
    public Paint dashPaint;
    public int width;
    public int height;
    /**
     * Makes the first drawFrame with a bound re-centre it; the flag then stays false for the
     * view's life.
     */
    public boolean firstFrame;

    public LinearBlurView(Context context, int width, int height) {
        super(context, null);
        this.density = this.getResources().getDisplayMetrics().density;
        this.firstFrame = true;
        this.width = width;
        this.height = height;
        // Every drawing call targets this bitmap through canvas, and the result reaches the screen
        // only through setImageBitmap.
        this.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (this.canvas == null) {
            this.canvas = new Canvas(this.bitmap);
        }

        if (this.clearPaint == null) {
            this.clearPaint = new Paint();
            // CLEAR sets every pixel it touches to fully transparent, which erases the previous
            // frame.
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (this.linePaint == null) {
            this.linePaint = new Paint();
            this.linePaint.setARGB(178, 255, 255, 255);
            // Width is 1.5 dp plus 0.5 for rounding; for example, density 2 gives 3.5 px.
            this.linePaint.setStrokeWidth(this.density * 1.5F + 0.5F);
            this.linePaint.setAntiAlias(true);
        }

        if (this.fadePaint == null) {
            this.fadePaint = new Paint();
            this.fadePaint.setARGB(178, 255, 255, 255);
        }

        if (this.dashPaint == null) {
            this.dashPaint = new Paint();
            this.dashPaint.setColor(Color.parseColor("#66ffffff"));
            this.dashPaint.setStrokeWidth(this.density * 1.5F + 0.5F);
            this.dashPaint.setAntiAlias(true);
            // Produces 50 px dashes with 30 px gaps, starting at phase 0.
            this.dashPaint.setPathEffect(new DashPathEffect(new float[]{50.0F, 30.0F}, 0.0F));
        }

    }

    // Paints a vertical gradient that stays transparent inside the band and fades in outside it.
    public final void drawFadeEdges(float center, float span) {
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            bitmapWidth = this.bitmap.getWidth();
            bitmapHeight = this.bitmap.getHeight();
        }

        float halfSpan = span / 2.0F;
        // -1 is opaque white and 16777215 is white with zero alpha. The middle two stops make the
        // band clear, and fadePaint's alpha 178 softens the opaque parts.
        int[] colors = new int[]{-1, -1, 16777215, 16777215, -1, -1};
        // Clamping keeps the stops inside 0 to 1 when the band runs past an edge. For example,
        // with height 1000, center 500 and span 200, the stops are 0, 0.4, 0.41, 0.59, 0.6 and 1,
        // so each soft edge is 5 percent of the span.
        float[] positions = new float[]{0.0F, Analytics.clampFloat(center - halfSpan, 0.0F, (float)bitmapHeight) / (float)bitmapHeight, Analytics.clampFloat(center - halfSpan + span * 0.05F, 0.0F, (float)bitmapHeight) / (float)bitmapHeight, Analytics.clampFloat(center + halfSpan - span * 0.05F, 0.0F, (float)bitmapHeight) / (float)bitmapHeight, Analytics.clampFloat(center + halfSpan, 0.0F, (float)bitmapHeight) / (float)bitmapHeight, 1.0F};
        this.fadePaint.setShader(new LinearGradient(0.0F, 0.0F, 0.0F, (float)bitmapHeight, colors, positions, Shader.TileMode.CLAMP));
        this.fadePaint.setAntiAlias(true);
        this.canvas.save();
        // The rectangle extends a full bitmap size past each edge so the fill covers the whole
        // clip. CLAMP repeats the end colours beyond the gradient's range.
        this.canvas.drawRect((float)(-bitmapWidth), (float)(-bitmapHeight), (float)(bitmapWidth * 2), (float)(bitmapHeight * 2), this.fadePaint);
        this.canvas.restore();
    }

    public void drawFrame(float x, float y, float span) {
        this.canvas.save();
        if (this.bound != null) {
            // Centres the bound on the clip centre. For example, a 200x100 bound at the origin on
            // a 1000x800 bitmap moves by (400, 350).
            if (this.firstFrame) {
                Rect clipBounds = this.canvas.getClipBounds();
                int clipCenterX = clipBounds.centerX();
                int clipCenterY = clipBounds.centerY();
                this.bound.offset(clipCenterX - this.bound.centerX(), clipCenterY - this.bound.centerY());
                this.firstFrame = false;
            }

            this.canvas.clipRect(this.bound);
        }

        // Wipes only inside the current clip, so any area outside bound keeps the old pixels.
        this.canvas.drawPaint(this.clearPaint);
        float halfSpan = span / 2.0F;
        // Keeps both lines within the bitmap rows when the band nears the top or bottom.
        float topLine = Analytics.clampFloat(y - halfSpan, 0.0F, (float)this.height);
        float bottomLine = Analytics.clampFloat(y + halfSpan, 0.0F, (float)this.height);
        this.canvas.save();
        // The lines run from -width to twice the width, so they always cross the full row.
        this.canvas.drawLine((float)(-this.width), topLine, (float)(this.width * 2), topLine, this.linePaint);
        this.canvas.drawLine((float)(-this.width), bottomLine, (float)(this.width * 2), bottomLine, this.linePaint);
        this.canvas.restore();
        // The fade is drawn after the lines and inside the same clip, so it covers them too.
        this.drawFadeEdges(y, span);
        // Matches the save at the start and removes the bound clip for later calls.
        this.canvas.restore();
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            // Setting the bitmap again makes the view show the newly drawn contents.
            this.setImageBitmap(this.bitmap);
        }
    }

    public void setBound(RectF bound) {
        // Allocates the rectangle once and copies the values in, so later changes to the caller's
        // RectF do not move the bound.
        if (this.bound == null) {
            this.bound = new RectF();
        }

        this.bound.set(bound);
    }

    public RectF getBound() {
        // Returns the internal rectangle itself, including any first-frame offset.
        return this.bound;
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Frees the bitmap memory when the view leaves the window.
        if (this.bitmap != null && !this.bitmap.isRecycled()) {
            this.bitmap.recycle();
            this.bitmap = null;
        }
    }


}
