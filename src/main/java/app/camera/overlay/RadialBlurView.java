/*
 * Draws the guide for a circular focus effect into an offscreen ARGB_4444 bitmap and shows it as
 * the view's image. drawCircleFrame clears the drawing area inside an optional bound, which is
 * re-centred on its first use. It strokes the circle, draws four corner brackets of the circle's
 * bounding square and stamps a small centre marker. It then fills the bitmap with a radial white
 * gradient that is clear near the centre and half transparent outside the circle. The marker is
 * decoded and scaled to 25 dp once, in the constructor. On detach the bitmap field is cleared,
 * after which drawCircleFrame stops setting the image.
 */
package app.camera.overlay;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.RadialGradient;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;

import androidx.appcompat.widget.AppCompatImageView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class RadialBlurView extends AppCompatImageView {
    public Context context;
    public final float density;
    /**
     * Centre marker, about 25 dp square, built once by getCenterBitmap.
     */
    public Bitmap centerBitmap;
    public Canvas canvas;
    public Paint clearPaint;
    public Paint strokePaint;
    public Paint fadePaint;
    /**
     * Optional clip area, copied in by setBound and centred on the canvas at the first draw.
     */
    public RectF bound;
    /**
     * Offscreen target that canvas draws into. It is passed to setImageBitmap after each frame.
     */
    public Bitmap photoBitmap;
    public Paint dashPaint;
    /**
     * Ensures the bound is re-centred only on the first drawCircleFrame that has a bound.
     */
    public boolean firstFrame;

    public RadialBlurView(Context context, int width, int height) {
        super(context, null);
        this.density = this.getResources().getDisplayMetrics().density;
        this.firstFrame = true;
        this.context = context;
        this.context = context;
        this.centerBitmap = this.getCenterBitmap();
        this.photoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        if (this.canvas == null && this.photoBitmap != null) {
            this.canvas = new Canvas(this.photoBitmap);
        }

        if (this.clearPaint == null) {
            this.clearPaint = new Paint();
            // CLEAR mode lets drawPaint reset pixels to transparent.
            this.clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        }

        if (this.strokePaint == null) {
            this.strokePaint = new Paint();
            this.strokePaint.setAntiAlias(true);
            this.strokePaint.setStyle(Paint.Style.STROKE);
            this.strokePaint.setARGB(178, 255, 255, 255);
            // Stroke is 1.5 dp plus 0.5, for example 5 px at density 3.
            this.strokePaint.setStrokeWidth(this.density * 1.5F + 0.5F);
        }

        if (this.fadePaint == null) {
            this.fadePaint = new Paint();
            // Alpha 127 makes the opaque parts of the gradient about half transparent.
            this.fadePaint.setARGB(127, 255, 255, 255);
        }

        if (this.dashPaint == null) {
            this.dashPaint = new Paint();
            this.dashPaint.setStyle(Paint.Style.STROKE);
            this.dashPaint.setAntiAlias(true);
            this.dashPaint.setColor(Color.parseColor("#66ffffff"));
            this.dashPaint.setStrokeWidth(this.density * 1.5F + 0.5F);
            // Dash pattern of 50 px on and 30 px off.
            this.dashPaint.setPathEffect(new DashPathEffect(new float[]{50.0F, 30.0F}, 0.0F));
        }

    }

    public void drawCircleFrame(float centerX, float centerY, float radius) {
        this.canvas.save();
        if (this.bound != null) {
            // Moves the bound so its centre meets the clip centre, then clears firstFrame.
            if (this.firstFrame) {
                Rect clipBounds = this.canvas.getClipBounds();
                int clipCenterX = clipBounds.centerX();
                int clipCenterY = clipBounds.centerY();
                this.bound.offset(clipCenterX - this.bound.centerX(), clipCenterY - this.bound.centerY());
                this.firstFrame = false;
            }

            this.canvas.clipRect(this.bound);
        }

        // Erases the previous frame inside the clip.
        this.canvas.drawPaint(this.clearPaint);
        this.canvas.drawCircle(centerX, centerY, radius, this.strokePaint);
        // Corner brackets of the square around the circle.
        float cornerX = centerX - radius;
        float cornerY = centerY - radius;
        // Each corner gets two strokes 20 dp plus 0.5 long pointing inward. cornerX and cornerY
        // are updated in place to visit top-left, top-right, bottom-right and then bottom-left.
        this.canvas.drawLine(cornerX, cornerY, cornerX, this.density * 20.0F + cornerY + 0.5F, this.strokePaint);
        this.canvas.drawLine(cornerX, cornerY, cornerX + this.density * 20.0F + 0.5F, cornerY, this.strokePaint);
        cornerX = centerX + radius;
        this.canvas.drawLine(cornerX, cornerY, cornerX, this.density * 20.0F + cornerY + 0.5F, this.strokePaint);
        this.canvas.drawLine(cornerX, cornerY, cornerX - (this.density * 20.0F + 0.5F), cornerY, this.strokePaint);
        cornerY = centerY + radius;
        this.canvas.drawLine(cornerX, cornerY, cornerX, cornerY - (this.density * 20.0F + 0.5F), this.strokePaint);
        this.canvas.drawLine(cornerX, cornerY, cornerX - (this.density * 20.0F + 0.5F), cornerY, this.strokePaint);
        cornerX = centerX - radius;
        this.canvas.drawLine(cornerX, cornerY, cornerX, cornerY - (this.density * 20.0F + 0.5F), this.strokePaint);
        this.canvas.drawLine(cornerX, cornerY, cornerX + this.density * 20.0F + 0.5F, cornerY, this.strokePaint);
        if (this.centerBitmap != null && !this.centerBitmap.isRecycled()) {
            Canvas target = this.canvas;
            Bitmap center = this.centerBitmap;
            // Subtracts half the marker size so the marker centre sits on the circle centre.
            // Integer division drops half a pixel when the size is odd.
            target.drawBitmap(center, centerX - (float) (center.getWidth() / 2), centerY - (float) (this.centerBitmap.getHeight() / 2), null);
        }

        // Half the radius is computed here but is not used in any of the drawing below.
        float halfRadius = radius / 2.0F;
        int bitmapWidth = 0;
        int bitmapHeight = 0;
        if (this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            bitmapWidth = this.photoBitmap.getWidth();
            bitmapHeight = this.photoBitmap.getHeight();
        }

        // 16777215 is white with zero alpha, -1 is opaque white.
        int[] colors = new int[]{16777215, 16777215, -1, -1};
        Math.max(Math.min(radius - halfRadius, (float) bitmapWidth), 0.0F);
        // For example, with radius 300 and width 1080 the stops are 0, 0.9, 1 and 1: the area is
        // clear out to 270 px, ramps to white by 300, and CLAMP keeps white beyond. With radius
        // 1200 the third stop is 0.9, so the ramp collapses into a hard edge.
        float[] positions = new float[]{0.0F, 0.9F, Math.max(Math.min(radius, (float) bitmapWidth), 0.0F) / radius, 1.0F};
        this.fadePaint.setShader(new RadialGradient(centerX, centerY, radius, colors, positions, Shader.TileMode.CLAMP));
        // Covers the whole bitmap, but only the clipped part changes.
        this.canvas.drawRect(0.0F, 0.0F, (float) bitmapWidth, (float) bitmapHeight, this.fadePaint);
        // Removes the clip set for this frame.
        this.canvas.restore();
        if (this.photoBitmap != null && !this.photoBitmap.isRecycled()) {
            this.setImageBitmap(this.photoBitmap);
        }

    }

    /**
     * Decodes the marker drawable and scales it to a square of 25 dp, at least 1 px. For example,
     * at density 3 a 100x100 source is scaled by 75/100 = 0.75 on each axis.
     */
    private Bitmap getCenterBitmap() {
        Bitmap source = BitmapFactory.decodeResource(this.context.getResources(), R.drawable.photo_blur_round_center);
        // The 0.5 rounds to the nearest pixel, so 25 dp at density 3 gives 75 px.
        int targetSize = (int) (25.0F * this.context.getResources().getDisplayMetrics().density + 0.5F);
        int clampedSize = targetSize <= 0 ? 1 : targetSize;
        targetSize = clampedSize;
        if (clampedSize <= 0) {
            targetSize = 1;
        }

        int sourceWidth = source.getWidth();
        int sourceHeight = source.getHeight();
        Matrix matrix = new Matrix();
        float widthF = (float) sourceWidth;
        float sizeF = (float) targetSize;
        float heightF = (float) sourceHeight;
        matrix.postScale(sizeF / widthF, sizeF / heightF);
        // Passing true filters the scaled pixels for smoother edges.
        return Bitmap.createBitmap(source, 0, 0, sourceWidth, sourceHeight, matrix, true);
    }

    public RectF getBound() {
        // Returns the live rectangle, so changes made to it alter the clip.
        return this.bound;
    }

    public void setBound(RectF bound) {
        if (this.bound == null) {
            // Allocates once and copies values on every call.
            this.bound = new RectF();
        }

        this.bound.set(bound);
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        // Only clears the field and does not call recycle. The canvas made from the bitmap is left
        // as it is.
        if (this.photoBitmap != null) {
            this.photoBitmap = null;
        }
    }

}
