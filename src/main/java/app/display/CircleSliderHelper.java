/*
 * Drives a circular overlay on a RadialBlurView. It keeps the circle's center and radius and
 * strokes the circle into the view's own bitmap through that bitmap's canvas. It also attaches
 * listeners to three alpha animations, and those listeners pick their drawing steps from
 * animationState. Call setCircleView first, then createBuffer, then draw. Set animationState
 * before an animation starts, because the listeners read it only when they fire. hitTest maps a
 * touch to one of the four corners of the square around the circle.
 */
package app.display;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import app.camera.overlay.RadialBlurView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class CircleSliderHelper {

    public float density;
    public RadialBlurView circleView;
    public boolean isAnimating;
    public Context context;
    public Animation circleAlphaInAnimation;
    public Animation photoAlphaOutAnimation;
    public Animation photoAlphaInAnimation;

    public int animationState;
    public float radius;
    public long duration;
    public FloatPoint startPoint = new FloatPoint();
    public FloatPoint endPoint = new FloatPoint();
    public FloatPoint centerPoint = new FloatPoint();
    public int screenWidth;
    public int handleState;
    public float touchX;
    public float touchY;
    public boolean touchMode;

    /**
     * Both center coordinates equal half the screen width, and the radius is 20 percent of the
     * width. A 1080-pixel-wide screen gives center (540, 540) and radius 216; the integer division
     * drops the half pixel on odd widths.
     */
    public CircleSliderHelper(Context context) {
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.centerPoint.x = this.screenWidth / 2;
        this.centerPoint.y = this.centerPoint.x;
        this.radius = this.screenWidth * 0.2f;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * On start, states 1 and 4 refresh the frame and show the view, 2 only shows it, and 3 only
     * refreshes. On end, states 1 to 4 all redraw the circle, and 3 refreshes first. Any other
     * state makes both callbacks do nothing.
     */
    public final void setupAnimation(Animation animation) {
        // Fill-after keeps the animation's final alpha on the view after it ends instead of
        // snapping back.
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (CircleSliderHelper.this.animationState) {
                    case 1:
                        CircleSliderHelper.this.drawCircle();
                        break;
                    case 2:
                        CircleSliderHelper.this.drawCircle();
                        break;
                    case 3:
                        CircleSliderHelper.this.updateCircle();
                        CircleSliderHelper.this.drawCircle();
                        break;
                    case 4:
                        CircleSliderHelper.this.drawCircle();
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                switch (CircleSliderHelper.this.animationState) {
                    case 1:
                        CircleSliderHelper.this.updateCircle();
                        CircleSliderHelper.this.circleView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        CircleSliderHelper.this.circleView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        CircleSliderHelper.this.updateCircle();
                        break;
                    case 4:
                        CircleSliderHelper.this.updateCircle();
                        CircleSliderHelper.this.circleView.setVisibility(View.VISIBLE);
                        break;
                }

            }
        });
    }

    public final void updateCircle() {
        this.circleView.drawCircleFrame(this.centerPoint.x, this.centerPoint.y, this.radius);
        this.circleView.invalidate();
    }

    public final void drawCircle() {
        RadialBlurView view = this.circleView;
        FloatPoint center = this.centerPoint;
        float centerX = center.x;
        float centerY = center.y;
        float circleRadius = this.radius;
        // save here and restore after drawing scope the clip, so later drawing on the same canvas
        // is not limited to bound.
        view.canvas.save();
        if (view.bound != null) {
            // Move the clip area to the middle of the canvas once
            if (view.firstFrame) {
                Rect clipBounds = view.canvas.getClipBounds();
                int clipCenterX = clipBounds.centerX();
                int clipCenterY = clipBounds.centerY();
                RectF area = view.bound;
                // Moves bound in place so its center matches the clip center. For example, clip
                // center (540, 960) and bound center (200, 300) give an offset of (340, 660).
                // Later frames reuse the moved rectangle.
                area.offset(clipCenterX - area.centerX(), clipCenterY - view.bound.centerY());
                view.firstFrame = false;
            }
            view.canvas.clipRect(view.bound);
        }
        // Covers the whole clip area with clearPaint before the circle is stroked; the canvas
        // exists only after createBuffer.
        view.canvas.drawPaint(view.clearPaint);
        view.canvas.drawCircle(centerX, centerY, circleRadius, view.strokePaint);
        view.canvas.restore();
        Bitmap bitmap = view.photoBitmap;
        // A recycled bitmap cannot be drawn, so the bitmap is handed to the view only while it is
        // live; the invalidate below runs either way.
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(view.photoBitmap);
        }
        this.circleView.invalidate();
    }


    /**
     * Replaces the view's drawing target with a new ARGB_4444 bitmap and a canvas bound to it. At
     * two bytes per pixel, 1080 x 1920 takes 4,147,200 bytes. Sizes of zero or less make
     * createBitmap throw.
     */
    public void createBuffer(int width, int height) {
        RadialBlurView view = this.circleView;
        if (view.photoBitmap != null) {
            view.photoBitmap = null;
        }
        if (view.canvas != null) {
            view.canvas = null;
        }
        view.photoBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.canvas = new Canvas(view.photoBitmap);
    }

    /**
     * All three animations get the same listener logic, so their callbacks differ only through
     * animationState, not through which animation fired.
     */
    public void setCircleView(RadialBlurView radialBlurView) {
        this.circleView = radialBlurView;
        this.circleAlphaInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_alpha_in);
        this.photoAlphaOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_photo_alpha_out);
        this.photoAlphaInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.anim_photo_alpha_in);
        setupAnimation(this.circleAlphaInAnimation);
        setupAnimation(this.photoAlphaOutAnimation);
        setupAnimation(this.photoAlphaInAnimation);
    }

    /**
     * Returns 1 to 4 when the touch is strictly within 40 dp of the top-left, top-right,
     * bottom-left or bottom-right corner of the square around the circle, and 0 otherwise. Corners
     * are tested in that order, so overlapping zones go to the lower number. At density 3 the
     * limit is 120 px, and a touch 6 px off both axes from a corner gives 72 < 14400.
     */
    public int hitTest(MotionEvent e) {
        float x = e.getX();
        float y = e.getY();
        if (((x - (this.centerPoint.x - this.radius)) * (x - (this.centerPoint.x - this.radius))) + ((y - (this.centerPoint.y - this.radius)) * (y - (this.centerPoint.y - this.radius))) < 40.0f * this.density * 40.0f * this.density) {
            return 1;
        }
        if (((x - (this.centerPoint.x + this.radius)) * (x - (this.centerPoint.x + this.radius))) + ((y - (this.centerPoint.y - this.radius)) * (y - (this.centerPoint.y - this.radius))) < 40.0f * this.density * 40.0f * this.density) {
            return 2;
        }
        if (((x - (this.centerPoint.x - this.radius)) * (x - (this.centerPoint.x - this.radius))) + ((y - (this.centerPoint.y + this.radius)) * (y - (this.centerPoint.y + this.radius))) < 40.0f * this.density * 40.0f * this.density) {
            return 3;
        }
        return ((x - (this.centerPoint.x + this.radius)) * (x - (this.centerPoint.x + this.radius))) + ((y - (this.centerPoint.y + this.radius)) * (y - (this.centerPoint.y + this.radius))) < 40.0f * this.density * 40.0f * this.density ? 4 : 0;
    }
}
