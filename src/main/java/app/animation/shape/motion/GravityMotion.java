/*
 * Slides a target rectangle across a larger fitted area in the direction given by alignX and
 * alignY. resize asks getCropRect for a fitted area sized as the target enlarged by (|align| + 1)
 * on each axis. It then divides that size back down to get the target size, places the target on
 * the side it moves away from, and stores the travel. interpolate offsets that start rectangle by
 * travel times eased progress.
 */
package app.animation.shape.motion;

import android.graphics.Rect;
import android.graphics.RectF;
import app.util.common.DisplayUtilKt;

public class GravityMotion extends BoundsMotion {
    public float alignX;
    public float alignY;
    public RectF fitted;
    public RectF initialRect;
    public float travelX;
    public float travelY;

    public GravityMotion(Rect bounds, RectF target, RectF initialTarget, float alignX, float alignY) {
        super(bounds, target, initialTarget);
        this.fitted = new RectF();
        this.initialRect = new RectF();
        this.alignX = alignX;
        this.alignY = alignY;
        resize(initialTarget);
    }

    @Override // app.animation.shape.motion.BoundsMotion, app.animation.shape.motion.Motion
    public RectF interpolate(float fraction) {
        this.progress = this.interpolator.getInterpolation(fraction);
        // target is rebuilt from initialRect on every call, so offsets never accumulate.
        this.target.set(this.initialRect);
        this.target.offset(this.travelX * this.progress, this.travelY * this.progress);
        return this.target;
    }

    @Override // app.animation.shape.motion.BoundsMotion
    public void resize(RectF forTarget) {
        this.fitted.set(DisplayUtilKt.getCropRect(null, this.bounds.width(), this.bounds.height(), (forTarget.width() * (Math.abs(this.alignX) + 1.0f)) / 1.0f, (forTarget.height() * (Math.abs(this.alignY) + 1.0f)) / 1.0f));
        float targetWidth = this.fitted.width() / (Math.abs(this.alignX) + 1.0f);
        float targetHeight = this.fitted.height() / (Math.abs(this.alignY) + 1.0f);
        this.target.set(0.0f, 0.0f, this.fitted.width() / (Math.abs(this.alignX) + 1.0f), this.fitted.height() / (Math.abs(this.alignY) + 1.0f));
        // Positive alignX starts at the fitted left edge and moves right; fitted width 200 and
        // alignX 1 give target width 100 and travel 100, ending at the right edge. Negative values
        // mirror this, and zero centers the target with no travel.
        if (this.alignX > 0.0f) {
            this.target.offsetTo(this.fitted.left, this.target.top);
        } else if (this.alignX < 0.0f) {
            this.target.offsetTo(this.fitted.right - this.target.width(), this.target.top);
        } else {
            this.target.offsetTo(this.fitted.centerX() - (targetWidth / 2.0f), this.target.top);
        }
        if (this.alignY > 0.0f) {
            this.target.offsetTo(this.target.left, this.fitted.top);
        } else if (this.alignY < 0.0f) {
            this.target.offsetTo(this.target.left, this.fitted.bottom - this.target.height());
        } else {
            this.target.offsetTo(this.target.left, this.fitted.centerY() - (targetHeight / 2.0f));
        }
        this.initialRect.set(this.target);
        this.travelX = this.target.width() * this.alignX;
        this.travelY = this.target.height() * this.alignY;
        // Rebuilds target from the new start rectangle and travel using the stored progress.
        interpolate(this.progress);
    }
}
