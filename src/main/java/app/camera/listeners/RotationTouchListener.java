/*
 * Lets a view be dragged to rotate in 3D about its X and/or Y axis. When both a front and a back
 * child exist, it swaps them as the view turns over. ACTION_DOWN records the start position. Each
 * ACTION_MOVE converts raw pixel positions to degrees and adds the difference to the view's
 * rotation. ACTION_UP or ACTION_CANCEL animates the allowed axes to a snapped multiple of 180.
 * RotationAnimationEndListener then writes the settled angles back through saveRotation. mode
 * picks the axes: 0 both, 1 X only, 2 Y only. animateFlip drives the same rotation from code.
 */
package app.camera.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.DisplayMetrics;
import android.util.Property;
import android.view.Display;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import java.util.ArrayList;

/**
 * 环绕360度
 */
public class RotationTouchListener implements View.OnTouchListener {
    /**
     * Construction options; -1 means unset for every numeric field, and the front and back ids are
     * searched inside view.
     */
    public static class ViewConfig {
        public View view;
        /**
         * With the default -1 neither axis is allowed, so drags change nothing and release starts
         * an empty animator set.
         */
        public int mode = -1;
        public int frontViewId = -1;
        public int backViewId = -1;
        /**
         * Copied into the listener as a scale factor in the pixel-to-degree conversion.
         */
        public float flipWidth = -1;

        public ViewConfig(View view) {
            this.view = view;
        }
    }

    public View view;
    public View frontView;
    public View backView;
    public float startY, startX;
    public float currentY, currentX;
    public boolean enabled = true;
    public boolean animate = false;
    public int mode;
    public float flipWidth;
    /**
     * Only ever assigned -1 in this class, so its branches in xToAngle and yToAngle are reached
     * only if set from outside.
     */
    public float flipHeight;
    public int screenWidth = -1;
    public int screenHeight = -1;
    /**
     * 3 means the front child is showing and 4 the back child; it starts at 3.
     */
    public int state = 3;
    /**
     * Mirrors of the view's rotations in degrees; the % 360 in onTouch keeps drag results inside
     * -360 to 360.
     */
    public float rotationXAngle = 0;
    public float rotationYAngle = 0;
    /**
     * Pixel distance usable by the current drag along each axis; computed on the first move when
     * flipWidth is set and reset to -1 on release.
     */
    public float rangeX = -1;
    public float rangeY = -1;

    public class FlipAnimatorListener extends AnimatorListenerAdapter {

    }

    /**
     * Registers itself as the view's touch listener; face swapping (animate) is on only when both
     * children were found.
     */
    public RotationTouchListener(ViewConfig viewConfig, FlipAnimatorListener animatorListener) {
        this.view = viewConfig.view;
        this.view.getPivotX();
        this.view.getPivotY();
        if (viewConfig.frontViewId != -1) {
            this.frontView = view.findViewById(viewConfig.frontViewId);
        }
        if (viewConfig.backViewId != -1) {
            this.backView = view.findViewById(viewConfig.backViewId);
        }
        this.mode = viewConfig.mode;
        this.flipWidth = viewConfig.flipWidth;
        this.flipHeight = -1;
        this.animate = this.frontView != null && backView != null;
        this.view.setOnTouchListener(this);
    }

    /**
     * With flipWidth and rangeX set, degrees = x * flipWidth * 180 / rangeX, so flipWidth 1 and
     * rangeX 540 turn 270 pixels into 90 degrees; with neither branch applicable the raw pixel
     * value comes back unchanged.
     */
    public final float xToAngle(float x) {
        if (flipWidth != -1 && rangeX != -1) {
            return x * flipWidth * 180 / rangeX;
        } else if (flipHeight != -1) {
            return (180 * x) / flipHeight;
        } else {
            return x;
        }
    }

    public final float yToAngle(float y) {
        if (flipWidth != -1 && rangeY != -1) {
            return y * flipWidth * 180 / rangeY;
        } else if (flipHeight != -1) {
            return (180 * y) / flipHeight;
        } else {
            return y;
        }
    }

    /**
     * Y rotation is driven by horizontal drags and X rotation by vertical ones.
     */
    public final boolean allowsRotationY() {
        return this.mode == 2 || this.mode == 0;
    }

    public final boolean allowsRotationX() {
        return this.mode == 1 || this.mode == 0;
    }

    /**
     * Works out which face should show. In modes 2 and 1 the driven axis decides, inverted when
     * the other axis is on its back half: Y 120 alone gives back, but with X 180 it gives front.
     * Mode 0 uses the explicit range table. Both children are dereferenced, so call only when
     * animate is true.
     */
    public void updateVisibility(int visibility) {
        boolean frontFacing = false;
        if (visibility == 2) {
            frontFacing = isFrontFacing(this.rotationYAngle);
            if (!isFrontFacing(this.rotationXAngle)) {
                frontFacing = !frontFacing;
            }
        }
        if (visibility == 1) {
            frontFacing = isFrontFacing(this.rotationXAngle);
            if (!isFrontFacing(this.rotationYAngle)) {
                frontFacing = !frontFacing;
            }
        }
        if (visibility == 0) {
            frontFacing = ((rotationXAngle > -90 && rotationXAngle < 90 &&
                    rotationYAngle > -90 && rotationYAngle < 90) ||
                    (rotationXAngle > -90 && rotationXAngle < 90 &&
                            rotationYAngle > -360 && rotationYAngle < -270)) ||
                    ((rotationXAngle > -360 && rotationXAngle < -270 &&
                            rotationYAngle > -90 && rotationYAngle < 90) ||
                            (rotationXAngle > -90 && rotationXAngle < 90 &&
                                    rotationYAngle > 270 && rotationYAngle < 360) ||
                            (rotationXAngle > 270 && rotationXAngle < 360 &&
                                    rotationYAngle > -90 && rotationYAngle < 90)) ||
                    ((rotationXAngle > 90 && rotationXAngle < 270 &&
                            rotationYAngle > -270 && rotationYAngle < -90) ||
                            (rotationXAngle > -270 && rotationXAngle < -90 &&
                                    rotationYAngle > 90 && rotationYAngle < 270) ||
                            (rotationXAngle > 90 && rotationXAngle < 270 &&
                                    rotationYAngle > 90 && rotationYAngle < 270) ||
                            (rotationXAngle > -270 && rotationXAngle < -90 &&
                                    rotationYAngle > -270 && rotationYAngle < -90));
        }
        // Visibility changes only when the side differs from state: front while state is 4, or
        // back while it is 3.
        boolean update = (frontFacing && state == 4)
                || (!frontFacing && state == 3);
        if (update) {
            frontView.setVisibility(frontFacing ? View.VISIBLE : View.GONE);
            backView.setVisibility(frontFacing ? View.GONE : View.VISIBLE);
            state = frontFacing ? 3 : 4;
        }
    }

    /**
     * The ranges -360 to -270, -90 to 90 and 270 to 360 count as front: 300 is front, 180 is back.
     */
    public final boolean isFrontFacing(float rotation) {
        return (-270 >= rotation && rotation >= -360) || (-90 <= rotation && rotation <= 90) || (270 <= rotation && rotation <= 360);
    }

    public void saveRotation(boolean translation) {
        rotationXAngle = this.view.getRotationX();
        rotationYAngle = this.view.getRotationY();
    }

    /**
     * Loaded lazily on the first move that needs it, in pixels from the default display.
     */
    public final void loadScreenSize() {
        Display window = ((WindowManager) this.view.getContext().getSystemService(
                Context.WINDOW_SERVICE)).getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        window.getMetrics(metrics);
        screenWidth = metrics.widthPixels;
        screenHeight = metrics.heightPixels;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        // Returning false leaves the touch unconsumed for other handlers.
        if (!enabled) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // At this point rangeY and rangeX are -1, so with flipHeight unset these
                // conversions keep raw pixels, which the first move relies on.
                if (allowsRotationX()) {
                    this.startY = yToAngle(event.getRawY());
                }
                if (allowsRotationY()) {
                    this.startX = xToAngle(event.getRawX());
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (allowsRotationX()) {
                    // First move with flipWidth set: range is the pixels left in the drag
                    // direction. That is startY going up, or screenHeight - startY going down;
                    // startY 400 on a 2000-pixel screen moving down gives 1600. The pixel startY
                    // is converted to degrees with it only afterwards.
                    if (flipWidth != -1 && rangeY == -1) {
                        float range = this.startY;
                        if (event.getRawY() - startY > 0) {
                            if (screenHeight == -1) {
                                loadScreenSize();
                            }
                            range = screenHeight - this.startY;
                        }
                        this.rangeY = range;
                        this.startY = yToAngle(this.startY);
                    }
                    this.currentY = yToAngle(event.getRawY());
                }
                if (allowsRotationY()) {
                    if (this.flipWidth != -1 && this.rangeX == -1) {
                        float range = this.startX;
                        if (event.getRawX() - this.startX > 0) {
                            if (this.screenWidth == -1) {
                                this.loadScreenSize();
                            }
                            range = this.screenWidth - this.startX;
                        }
                        this.rangeX = range;
                        this.startX = this.xToAngle(this.startX);
                    }
                    this.currentX = this.xToAngle(event.getRawX());
                }
                if (allowsRotationX()) {
                    // Moving up makes startY - currentY positive and raises rotationX; the start
                    // then jumps to the current point so each move adds only its own delta.
                    float rotationX = (this.view.getRotationX() + (this.startY - this.currentY)) % 360;
                    this.view.setRotationX(rotationX);
                    this.rotationXAngle = rotationX;
                    this.startY = this.currentY;
                }
                if (allowsRotationY()) {
                    float temp;
                    // The sign of the horizontal delta is reversed while the X angle is on its
                    // back half.
                    if (this.isFrontFacing(this.rotationXAngle)) {
                        temp = (this.view.getRotationY() + (this.currentX - this.startX)) % 360;
                    } else {
                        temp = (this.view.getRotationY() - (this.currentX - this.startX)) % 360;
                    }
                    this.view.setRotationY(temp);
                    this.rotationYAngle = temp;
                    this.startX = this.currentX;
                }
                if (this.animate) {
                    this.updateVisibility(this.mode);
                }
                break;
            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                // Both allowed axes animate over 300 ms to snapAngle's result. The ranges reset at
                // once so the next drag recomputes them, but the angle fields update only when the
                // end listener fires.
                AnimatorSet set = new AnimatorSet();
                set.setDuration(300);
                set.setInterpolator(new AccelerateDecelerateInterpolator());
                ArrayList<Animator> animators = new ArrayList<Animator>();
                if (this.allowsRotationY()) {
                    animators.add(ObjectAnimator.ofFloat(this.view, View.ROTATION_Y, this.snapAngle(this.view.getRotationY())));
                }
                if (allowsRotationX()) {
                    animators.add(ObjectAnimator.ofFloat(this.view, View.ROTATION_X, this.snapAngle(this.view.getRotationX())));
                }
                set.playTogether(animators);
                set.addListener(new RotationAnimationEndListener(this));
                set.start();
                this.rangeX = -1;
                this.rangeY = -1;
                break;
        }
        return true;
    }

    /**
     * Snaps to -360, -180, 0, 180 or 360 using 90-degree boundaries: -300 gives -360, -100 gives
     * -180, 45 gives 0, 200 gives 180, 300 gives 360.
     */
    public final float snapAngle(float angle) {
        if (angle < -270) {
            return -360;
        }
        if (angle < -90 && angle > -270) {
            return -180;
        }
        if (!(angle <= -90) && !(angle >= 90)) {
            return 0;
        }
        if (angle > 90 && angle < 270) {
            return 180;
        }
        return 360;
    }

    /**
     * With face swapping on, every frame copies the view's angles into the fields and reruns
     * updateVisibility, so the faces swap partway through the animation, not only at its end.
     */
    public final Animator createRotationAnimator(Property property, int mode, float endValue) {
        ObjectAnimator anim = ObjectAnimator.ofFloat(this.view, property, endValue);
        if (this.animate) {
            anim.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    saveRotation(false);
                    updateVisibility(mode);
                }
            });
        }
        return anim;
    }

    /**
     * Animates the axes chosen by mode (0/1/2 as for drags) to the absolute angle degrees, not an
     * offset, over duration ms; in mode 0 both axes go to the same value.
     */
    public void animateFlip(int mode, float degrees, int duration) {
        AnimatorSet set = new AnimatorSet();
        set.setDuration(duration);
        set.setInterpolator(new AccelerateDecelerateInterpolator());
        ArrayList<Animator> animators = new ArrayList<Animator>();
        if (mode == 1 || mode == 0) {
            animators.add(createRotationAnimator(View.ROTATION_X, mode, degrees));
        }
        if (mode == 2 || mode == 0) {
            animators.add(createRotationAnimator(View.ROTATION_Y, mode, degrees));
        }
        set.addListener(new RotationAnimationEndListener(this));
        set.playTogether(animators);
        set.start();
    }
}
