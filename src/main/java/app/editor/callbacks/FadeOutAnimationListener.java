/*
 * An animation listener whose only effect is at the end; the view stays in the layout, since only
 * its alpha changes and not its visibility.
 */
package app.editor.callbacks;

import android.view.View;
import android.view.animation.Animation;

/** Sets the view's alpha to 0 when the animation ends. */
public final class FadeOutAnimationListener implements Animation.AnimationListener {
    public final View view;

    public FadeOutAnimationListener(View view) {
        this.view = view;
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        this.view.setAlpha(0.0f);
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }
}
