/*
 * Shows one sprite in two phases split at splitPoint. prepare builds a slide or a pivoted scale
 * motion for the first item, depending on its aspect ratio, and draw drives that motion over the
 * first part of progress. For the rest, draw places the sprite in the rectangle produced by a
 * translate motion whose direction layout picks at random once. layout must run before draw
 * reaches the second phase, since only layout creates that motion.
 */
package app.render.frame;

import android.graphics.Bitmap;
import android.graphics.RectF;
import android.view.animation.AccelerateDecelerateInterpolator;

import app.graphics.DrawCanvas;
import app.helper.ViewStringHelper;
import app.animation.shape.Sprite;
import app.animation.shape.motion.BoundsMotion;
import app.animation.shape.motion.ScaleMotion;
import app.animation.shape.motion.SlideMotion;
import app.animation.shape.motion.TranslateMotion;

import java.util.List;

public class SlideFrame extends Frame {

    public Sprite current;

    public float pivotX;
    public float pivotY;
    public float splitPoint = 0.5f;

    public BoundsMotion animator;
    public TranslateMotion transition;

    public SlideFrame(float pX, float pY) {
        this.pivotX = pX;
        this.pivotY = pY;
    }

    @Override
    public int getType() {
        return 1;
    }

    @Override
    public void layout(int left, int top, int right, int bottom) {
        super.layout(left, top, right, bottom);

        if(transition == null) {
            RectF mSrc = bounds;
            TranslateMotion interp = null;

            // random slide direction
            switch ((int)(Math.random() * 4)) {
                case 0:
                    interp = new TranslateMotion(mSrc, 1,0) ;
                    break;
                case 1:
                    interp = new TranslateMotion(mSrc, -1, 0) ;
                    break;
                case 2:
                    interp = new TranslateMotion(mSrc, 0, 1) ;
                    break;
                case 3:
                    interp = new TranslateMotion(mSrc, 0, -1) ;
                    break;
            }

            transition = interp;
            transition.interpolator = new AccelerateDecelerateInterpolator();
        }
        else {
            // Later layouts keep the chosen direction; the motion is pointed at the new bounds and
            // recomputed at its stored progress.
            transition.startRect = bounds;
            transition.interpolate(transition.progress);
        }

        if(animator != null) animator.resize(bounds);
    }

    //===================================================================================
    // Drawing Part
    //===================================================================================

    @Override
    public void draw(DrawCanvas dc, float progress) {
        if(animator == null || current == null || current.texture == null) return;
        // With splitPoint 0.5, progress 0.4 drives animator at 0.8.
        if(progress < splitPoint) {
            animator.interpolate(progress  / splitPoint);
            dc.drawTexture(current.texture, current.rect,bounds);
            ViewStringHelper.logDebugFloat("drawFrame: progress 1= ", progress, SlideFrame.class.getName());

        } else {
            // The second phase is remapped to 0..1; with splitPoint 0.5, progress 0.75 becomes
            // 0.5.
            progress = (progress - splitPoint) / (1 -  splitPoint);
            ViewStringHelper.logDebugFloat("drawFrame: progress 2= ", progress, SlideFrame.class.getName());
            dc.drawTexture(current.texture, current.rect, transition.interpolate(progress));
        }
    }

    @Override
    public void prepare() {
        // Any exception here is swallowed, leaving animator unchanged; if it was never set, draw
        // returns without drawing.
        try {
            current = items != null && items.size() > 0 ? items.get(0) : null;
            if(current != null) {
                Bitmap bitmap = current.texture.bitmap;
                // Wider than 1.2:1 selects a slide, otherwise a scale about the pivot; a 1920x1080
                // bitmap gives 1.78 and slides, a square one gives 1.0 and scales.
                if((float)bitmap.getWidth() / bitmap.getHeight() > 1.2f){
                    animator = new SlideMotion(current.bounds, current.rect, bounds);
                } else {
                    animator = new ScaleMotion(current.bounds, current.rect, bounds, pivotX, pivotY);
                }
                animator.interpolator = new AccelerateDecelerateInterpolator();
            }
        } catch (Exception ignored) {
        }
    }

    @Override
    public void recycle() {
    }
}
