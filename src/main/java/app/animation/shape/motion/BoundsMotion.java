/*
 * Base for motions that animate target, a rectangle placed within integer bounds; subclasses
 * overwrite target in interpolate and rebuild their start state in resize.
 */
package app.animation.shape.motion;

import android.graphics.Rect;
import android.graphics.RectF;

public abstract class BoundsMotion extends Motion {
    public Rect bounds;
    public float progress;
    public RectF target;

    @Override // app.animation.shape.motion.Motion
    public abstract RectF interpolate(float fraction);

    public abstract void resize(RectF rectF);

    public BoundsMotion(Rect bounds, RectF target, RectF initialTarget) {
        this.target = target;
        this.bounds = bounds;
    }
}
