/*
 * Keeps the geometry of one sticker: its content rectangle, a bounds rectangle 25 px larger on
 * each side, and eight handle rectangles at the corners. A Matrix and an angle hold its scale and
 * rotation. scaleBy and rotateBy both rebuild the handle layout from the content rectangle, then
 * pass only the four outer handles to Analytics.rotateRect with the full accumulated angle. The
 * delete and rotate icons are decoded once and shared by all instances.
 */
package com.camera.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Color;

import app.camera.listeners.Analytics;
import app.display.DisplayUtil;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import app.util.DensityUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class StickerDrawer {
    public RectF bottomRightRect;
    public RectF bottomLeftRect;
    public RectF topRightRect;
    public RectF topLeftRect;
    public RectF boundsRect;
    public RectF bottomRightOuterRect;
    public RectF topRightOuterRect;
    public RectF topLeftOuterRect;
    public RectF bottomLeftOuterRect;
    public float initialWidth;
    public Bitmap bitmap;
    public RectF contentRect;
    public boolean visible = false;
    public Matrix matrix;
    public Paint deletePaint;
    public Paint rotatePaint;
    public Paint borderPaint;
    public float rotation = 0.0f;
    public final float density;
    public int handleOffset;
    public int cornerOffset;
    public int outerHandleOffset;
    public Paint fillPaint;
    public Rect tempRect;
    public static Bitmap deleteIcon;
    public static Bitmap rotateIcon;
    public CameraPreviewActivity activity;

    public StickerDrawer(Context context) {
        this.deletePaint = new Paint();
        this.borderPaint = new Paint();
        this.rotatePaint = new Paint();

        this.density = context.getResources().getDisplayMetrics().density;
        this.borderPaint.setColor(context.getResources().getColor(R.color.sticker_line_color));
        this.borderPaint.setStyle(Paint.Style.STROKE);
        this.borderPaint.setAntiAlias(true);
        this.borderPaint.setStrokeWidth(DensityUtils.dpToPx(0.35f));
        // The context must be a CameraPreviewActivity; any other context throws ClassCastException
        // here.
        this.activity = (CameraPreviewActivity) context;

        // Flag 1 is Paint.ANTI_ALIAS_FLAG.
        this.fillPaint = new Paint(1);
        // Converts dp to pixels and rounds by adding 0.5 before truncating. At density 2.625, 11
        // dp gives 29 and 8 dp gives 21, so the outer offset is 42.
        this.cornerOffset = (int) (density * 11.0 + 0.5);
        this.handleOffset = (int) (8.0f * density + 0.5f);
        this.outerHandleOffset = this.handleOffset * 2;
        this.deletePaint = new Paint();
        this.deletePaint.setColor(Color.RED);
        this.deletePaint.setAlpha(120);
        this.rotatePaint = new Paint();
        this.rotatePaint.setColor(Color.GREEN);
        this.rotatePaint.setAlpha(120);
        // Only the first instance decodes the icons; later instances reuse them.
        if (deleteIcon == null) {
            deleteIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_delete);
        }
        if (rotateIcon == null) {
            rotateIcon = BitmapFactory.decodeResource(context.getResources(), R.drawable.sticker_rotate);
        }
    }

    /**
     * Grows boundsRect by a fixed 25 px per side, not scaled by density, so content from 100 to
     * 300 gives bounds from 75 to 325. Callers reset it from contentRect first, because each call
     * grows it again.
     */
    public final void inflateBounds() {
        RectF bounds = this.boundsRect;
        bounds.left -= 25.0f;
        bounds.right += 25.0f;
        bounds.top -= 25.0f;
        bounds.bottom += 25.0f;
    }

    /**
     * Scale is the dragged outer handle's distance from the content center after adding the drag,
     * divided by that distance before. A handle center 100 px right and below the center, dragged
     * by (50, 50), gives 212.13 / 141.42 = 1.5. Corner 0 picks the top-left outer handle; any
     * other value picks the bottom-right one.
     */
    public void scaleBy(float deltaX, float deltaY, int corner) {
        float contentCenterX = this.contentRect.centerX();
        float contentCenterY = this.contentRect.centerY();
        RectF cornerRect = corner == 0 ? this.topLeftOuterRect : this.bottomRightOuterRect;
        float cornerCenterX = cornerRect.centerX();
        float cornerCenterY = cornerRect.centerY();
        float dx = cornerCenterX - contentCenterX;
        float dy = cornerCenterY - contentCenterY;
        float newDx = deltaX + cornerCenterX - contentCenterX;
        float newDy = deltaY + cornerCenterY - contentCenterY;
        float scale = ((float) Math.sqrt(newDx * newDx + newDy * newDy)) / ((float) Math.sqrt(dx * dx + dy * dy));
        float scaledWidth = this.contentRect.width() * scale;
        // A result at least half the screen wide keeps scale at 1. scaledWidth still holds the
        // unclamped width for the minimum check below.
        if (scaledWidth >= DisplayUtil.getScreenWidth() / 2) {
            scale = 1.0f;
        }
        // Results under 15 percent of initialWidth change nothing. For example, initialWidth 400,
        // width 100 and scale 0.5 give 0.125.
        if (scaledWidth / this.initialWidth >= 0.15f) {
            this.matrix.postScale(scale, scale, this.contentRect.centerX(), this.contentRect.centerY());
            Analytics.scaleRect(this.contentRect, scale);
            this.boundsRect.set(this.contentRect);
            this.inflateBounds();
            RectF bounds = this.boundsRect;
            // offsetTo moves each handle's top-left corner and keeps its size. The bottom-left and
            // top-right handles and their outer copies sit cornerOffset from the bounds corner.
            // The top-left and bottom-right handles sit handleOffset from it, and their outer
            // copies outerHandleOffset.
            this.bottomLeftRect.offsetTo(bounds.left - this.cornerOffset, bounds.bottom - this.cornerOffset);
            this.topRightRect.offsetTo(bounds.right - this.cornerOffset, bounds.top - this.cornerOffset);
            this.bottomLeftOuterRect.offsetTo(bounds.left - this.cornerOffset, bounds.bottom - this.cornerOffset);
            this.topRightOuterRect.offsetTo(bounds.right - this.cornerOffset, bounds.top - this.cornerOffset);
            this.topLeftRect.offsetTo(bounds.left - this.handleOffset, bounds.top - this.handleOffset);
            this.bottomRightRect.offsetTo(bounds.right - this.handleOffset, bounds.bottom - this.handleOffset);
            this.topLeftOuterRect.offsetTo(bounds.left - this.outerHandleOffset, bounds.top - this.outerHandleOffset);
            this.bottomRightOuterRect.offsetTo(bounds.right - this.outerHandleOffset, bounds.bottom - this.outerHandleOffset);
            Analytics.rotateRect(this.bottomLeftOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
            Analytics.rotateRect(this.topRightOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
            Analytics.rotateRect(this.topLeftOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
            Analytics.rotateRect(this.bottomRightOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
        }
    }

    /**
     * Rebuilds the unrotated layout first, then adds angleDelta to rotation. The matrix composes
     * only the delta, while the outer handles get the full total. For example, a rotation of 30
     * plus 15 posts 15 to the matrix and passes 45 to rotateRect.
     */
    public void rotateBy(int angleDelta) {
        this.boundsRect.set(this.contentRect);
        this.inflateBounds();
        RectF bounds = this.boundsRect;
        this.bottomLeftRect.offsetTo(bounds.left - this.cornerOffset, bounds.bottom - this.cornerOffset);
        this.topRightRect.offsetTo(bounds.right - this.cornerOffset, bounds.top - this.cornerOffset);
        this.bottomLeftOuterRect.offsetTo(bounds.left - this.cornerOffset, bounds.bottom - this.cornerOffset);
        this.topRightOuterRect.offsetTo(bounds.right - this.cornerOffset, bounds.top - this.cornerOffset);
        this.topLeftRect.offsetTo(bounds.left - this.handleOffset, bounds.top - this.handleOffset);
        this.bottomRightRect.offsetTo(bounds.right - this.handleOffset, bounds.bottom - this.handleOffset);
        this.topLeftOuterRect.offsetTo(bounds.left - this.outerHandleOffset, bounds.top - this.outerHandleOffset);
        this.bottomRightOuterRect.offsetTo(bounds.right - this.outerHandleOffset, bounds.bottom - this.outerHandleOffset);
        this.rotation += angleDelta;
        this.matrix.postRotate(angleDelta, this.contentRect.centerX(), this.contentRect.centerY());
        Analytics.rotateRect(this.bottomLeftOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
        Analytics.rotateRect(this.topRightOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
        Analytics.rotateRect(this.topLeftOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
        Analytics.rotateRect(this.bottomRightOuterRect, this.contentRect.centerX(), this.contentRect.centerY(), this.rotation);
    }
}
