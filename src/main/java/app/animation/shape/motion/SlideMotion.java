/*
 * Moves the fitted rectangle horizontally across bounds, starting with its left edge at x = 0 and
 * vertically centered on bounds.
 */
package app.animation.shape.motion;

import android.graphics.Rect;
import android.graphics.RectF;
import app.util.common.DisplayUtilKt;

public class SlideMotion extends BoundsMotion {
    public RectF fitted;
    public RectF startRect;
    public float travel;

    public SlideMotion(Rect bounds, RectF target, RectF initialTarget) {
        super(bounds, target, initialTarget);
        this.fitted = new RectF();
        this.startRect = new RectF();
        resize(initialTarget);
    }

    @Override // app.animation.shape.motion.BoundsMotion, app.animation.shape.motion.Motion
    public RectF interpolate(float fraction) {
        this.progress = this.interpolator.getInterpolation(fraction);
        this.target.set(this.startRect);
        this.target.offset(this.travel * this.progress, 0.0f);
        return this.target;
    }

    @Override // app.animation.shape.motion.BoundsMotion
    public void resize(RectF forTarget) {
        this.fitted.set(DisplayUtilKt.getCropRect(null, this.bounds.width(), this.bounds.height(), forTarget.width(), forTarget.height()));
        float yCenter = this.bounds.centerY();
        float yAdj = this.fitted.height() / 2.0f;
        this.startRect.set(0.0f, yCenter - yAdj, this.fitted.width(), yCenter + yAdj);
        // At full progress the right edge sits at the bounds width; bounds 1080 wide and fitted
        // 1440 wide give travel -360, so the rectangle slides left.
        this.travel = this.bounds.width() - this.fitted.width();
        interpolate(this.progress);
    }
}
