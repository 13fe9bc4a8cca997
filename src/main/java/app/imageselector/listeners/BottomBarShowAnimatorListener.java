/*
 * Animator listener for the bottom bar's slide-in: when the animation starts, it makes the image
 * selector's bottom bar visible.
 */
package app.imageselector.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class BottomBarShowAnimatorListener extends AnimatorListenerAdapter {

    public final ImageSelectorActivity activity;

    public BottomBarShowAnimatorListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        // Visibility is switched on at the start rather than the end, so the bar is drawn during
        // its slide from the offset position.
        this.activity.bottomBar.setVisibility(View.VISIBLE);
    }
}
