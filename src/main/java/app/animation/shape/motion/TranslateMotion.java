/*
 * Shifts a copy of startRect by offsetX and offsetY, in multiples of its own width and height,
 * scaled by eased progress.
 */
package app.animation.shape.motion;

import android.graphics.RectF;

public class TranslateMotion extends Motion {
    public RectF currentRect;
    public float offsetX;
    public float offsetY;
    public float progress;
    public RectF startRect;

    public TranslateMotion(RectF startRect, float offsetX, float offsetY) {
        this.startRect = startRect;
        this.currentRect = new RectF();
        this.offsetX = offsetX;
        this.offsetY = offsetY;
    }

    @Override // app.animation.shape.motion.Motion
    public RectF interpolate(float fraction) {
        this.progress = this.interpolator.getInterpolation(fraction);
        // The same currentRect instance is filled and returned on every call.
        this.currentRect.set(this.startRect);
        // Width 200, offsetX 0.5 and progress 1 shift the rectangle 100 pixels right.
        this.currentRect.offset(this.startRect.width() * this.progress * this.offsetX, this.startRect.height() * this.progress * this.offsetY);
        return this.currentRect;
    }
}
