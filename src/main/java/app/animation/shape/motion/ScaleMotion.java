/*
 * Scales target about the bounds center between two sizes set by fromRatio and toRatio. resize
 * takes the size getCropRect returns and gives it to the end with the larger ratio. The other end
 * is scaled by the quotient of the ratios. interpolate blends width and height linearly in eased
 * progress and centers the result.
 */
package app.animation.shape.motion;

import android.graphics.Rect;
import android.graphics.RectF;
import app.util.common.DisplayUtilKt;

public class ScaleMotion extends BoundsMotion {
    public float centerX;
    public float centerY;
    public float endHeight;
    public float endWidth;
    public RectF fitted;
    public float fromRatio;
    public float startHeight;
    public float startWidth;
    public float toRatio;

    public ScaleMotion(Rect bounds, RectF target, RectF initialTarget, float fromRatio, float toRatio) {
        super(bounds, target, initialTarget);
        this.fitted = new RectF();
        this.fromRatio = fromRatio;
        this.toRatio = toRatio;
        resize(initialTarget);
    }

    @Override // app.animation.shape.motion.BoundsMotion, app.animation.shape.motion.Motion
    public RectF interpolate(float fraction) {
        this.progress = this.interpolator.getInterpolation(fraction);
        // Halved so the values serve as distances from the center on each side.
        float width = (this.startWidth + ((this.endWidth - this.startWidth) * this.progress)) / 2.0f;
        float height = (this.startHeight + ((this.endHeight - this.startHeight) * this.progress)) / 2.0f;
        this.target.set(this.centerX - width, this.centerY - height, this.centerX + width, this.centerY + height);
        return this.target;
    }

    @Override // app.animation.shape.motion.BoundsMotion
    public void resize(RectF forTarget) {
        this.fitted.set(DisplayUtilKt.getCropRect(null, this.bounds.width(), this.bounds.height(), forTarget.width(), forTarget.height()));
        // The center comes from bounds, not from fitted.
        this.centerX = this.bounds.centerX();
        this.centerY = this.bounds.centerY();
        // fromRatio 2 and toRatio 1 make the end the full fitted size and the start half of it;
        // swapping them gives a full-size start and a half-size end.
        if (this.fromRatio >= this.toRatio) {
            this.endWidth = this.fitted.width();
            this.endHeight = this.fitted.height();
            this.startHeight = (this.toRatio / this.fromRatio) * this.endHeight;
            this.startWidth = (this.toRatio / this.fromRatio) * this.endWidth;
        } else {
            this.startWidth = this.fitted.width();
            this.startHeight = this.fitted.height();
            this.endHeight = (this.fromRatio / this.toRatio) * this.startHeight;
            this.endWidth = this.startWidth * (this.fromRatio / this.toRatio);
        }
        interpolate(this.progress);
    }
}
