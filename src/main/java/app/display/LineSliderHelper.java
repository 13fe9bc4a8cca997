/*
 * Drives a two-line overlay on a LinearBlurView. It keeps a center and the gap between the lines,
 * and draws two horizontal lines into the view's bitmap through its canvas. Three alpha animations
 * trigger redraws chosen by animationState. Call setLineView first, then createBuffer, then draw.
 * Set animationState before starting an animation, because the listeners read it when they fire.
 * hitTest reports which line a vertical touch is near.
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

import app.camera.listeners.Analytics;
import app.camera.overlay.LinearBlurView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class LineSliderHelper {
    public float density;
    public LinearBlurView lineView;
    public boolean isAnimating;
    public Context context;
    public Animation lineAlphaInAnimation;
    public Animation alphaInLineAnimation;
    public Animation lineAlphaOutAnimation;

    public int animationState;
    public float lineHeight;
    public FloatPoint startPoint = new FloatPoint();
    public FloatPoint endPoint = new FloatPoint();
    public FloatPoint centerPoint = new FloatPoint();
    public float offsetY;
    public float lastY;
    public boolean hasStarted;
    public int screenWidth;
    public int screenHeight;
    public float downY;
    public int touchMode;

    /**
     * Both center coordinates equal half the screen width, and the gap is 40 percent of the screen
     * height. A 1080 x 1920 screen gives center (540, 540) and lineHeight 768.
     */
    public LineSliderHelper(Context context) {
        this.context = context;
        this.screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        this.screenHeight = context.getResources().getDisplayMetrics().heightPixels;
        this.centerPoint.x = this.screenWidth / 2;
        this.centerPoint.y = this.centerPoint.x;
        this.lineHeight = this.screenHeight * 0.4f;
        this.density = context.getResources().getDisplayMetrics().density;
    }

    /**
     * On start, states 1 and 2 refresh the frame and show the view, while 3 only refreshes. On
     * end, states 1 to 3 all redraw the lines. Any other state does nothing in either callback.
     */
    public final void setupAnimation(Animation animation) {
        animation.setFillAfter(true);
        animation.setFillEnabled(true);
        animation.setAnimationListener(new Animation.AnimationListener() {

            @Override
            public void onAnimationEnd(Animation animation) {
                switch (LineSliderHelper.this.animationState) {
                    case 1:
                        LineSliderHelper.this.drawLines();
                        break;
                    case 2:
                        LineSliderHelper.this.drawLines();
                        break;
                    case 3:
                        LineSliderHelper.this.drawLines();
                        break;
                }

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationStart(Animation animation) {
                switch (LineSliderHelper.this.animationState) {
                    case 1:
                        LineSliderHelper.this.updateLine();
                        LineSliderHelper.this.lineView.setVisibility(View.VISIBLE);
                        break;
                    case 2:
                        LineSliderHelper.this.updateLine();
                        LineSliderHelper.this.lineView.setVisibility(View.VISIBLE);
                        break;
                    case 3:
                        LineSliderHelper.this.updateLine();
                        break;
                }

            }
        });
    }

    public final void updateLine() {
        this.lineView.drawFrame(this.centerPoint.x, this.centerPoint.y, this.lineHeight);
        this.lineView.invalidate();
    }

    public final void drawLines() {
        LinearBlurView view = this.lineView;
        float centerY = this.centerPoint.y;
        float height = this.lineHeight;
        // save and the later restore keep the clip to bound from limiting other drawing on this
        // canvas.
        view.canvas.save();
        if (view.bound != null) {
            // Move the clip area to the middle of the canvas once
            if (view.firstFrame) {
                Rect clipBounds = view.canvas.getClipBounds();
                int clipCenterX = clipBounds.centerX();
                int clipCenterY = clipBounds.centerY();
                RectF area = view.bound;
                // Centers bound on the clip bounds once, in place, so later frames reuse the moved
                // rectangle.
                area.offset(clipCenterX - area.centerX(), clipCenterY - view.bound.centerY());
                view.firstFrame = false;
            }
            view.canvas.clipRect(view.bound);
        }
        view.canvas.drawPaint(view.clearPaint);
        float halfHeight = height / 2.0f;
        // Each line sits half the gap from centerY and then goes through Analytics.clampFloat with
        // limits 0 and view.height. With centerY 540 and lineHeight 768, the inputs are 156 and
        // 924.
        float topY = Analytics.clampFloat(centerY - halfHeight, 0.0f, view.height);
        float bottomY = Analytics.clampFloat(centerY + halfHeight, 0.0f, view.height);
        Canvas canvas = view.canvas;
        int width = view.width;
        // Each line runs from minus one width to twice the width, so it extends well past both
        // edges of the view.
        canvas.drawLine(-width, topY, width * 2, topY, view.linePaint);
        Canvas canvas1 = view.canvas;
        int width1 = view.width;
        canvas1.drawLine(-width1, bottomY, width1 * 2, bottomY, view.linePaint);
        view.canvas.restore();
        Bitmap bitmap = view.bitmap;
        if (bitmap != null && !bitmap.isRecycled()) {
            view.setImageBitmap(view.bitmap);
        }
        this.lineView.invalidate();
    }

    public void createBuffer(int width, int height) {
        LinearBlurView view = this.lineView;
        if (view.bitmap != null) {
            view.bitmap = null;
        }
        if (view.canvas != null) {
            view.canvas = null;
        }
        // drawLines needs this bitmap and canvas in place first; sizes of zero or less make
        // createBitmap throw.
        view.bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        view.canvas = new Canvas(view.bitmap);
    }

    public void setLineView(LinearBlurView linearBlurView) {
        this.lineView = linearBlurView;
        this.lineAlphaInAnimation = AnimationUtils.loadAnimation(this.context, R.anim.line_alpha_in);
        this.alphaInLineAnimation = AnimationUtils.loadAnimation(this.context, R.anim.alpha_in_line);
        this.lineAlphaOutAnimation = AnimationUtils.loadAnimation(this.context, R.anim.line_alpha_out);
        setupAnimation(this.lineAlphaInAnimation);
        setupAnimation(this.alphaInLineAnimation);
        setupAnimation(this.lineAlphaOutAnimation);
    }

    /**
     * Returns 1 when the touch is less than 40 dp below the top line, which includes anything
     * above it. Otherwise returns 2 when it is less than 40 dp above the bottom line, which
     * includes anything below it. Otherwise returns 0. The top test runs first, so it wins when
     * the lines are close. At density 3, with lines at 156 and 924: y 250 gives 1, y 500 gives 0
     * and y 850 gives 2.
     */
    public int hitTest(MotionEvent e) {
        double y = e.getY();
        double centerY = this.centerPoint.y;
        double halfHeight = this.lineHeight / 2.0;
        double yStart = centerY - halfHeight;
        double touchRange = this.density * 40.0f;
        if (!(y - yStart >= touchRange)) {
            return 1;
        }
        double yEnd = halfHeight + centerY;
        return !(yEnd - y >= touchRange) ? 2 : 0;
    }
}
