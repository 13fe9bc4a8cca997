/*
 * Animator listener for the photo select bottom bar. When the animation starts, it makes the bar
 * visible, so the bar is drawn during its slide.
 */
package app.imageselector.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectShowAnimatorListener extends AnimatorListenerAdapter {

    public final PhotoSelectActivity activity;

    public PhotoSelectShowAnimatorListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.activity.bottomBar.setVisibility(View.VISIBLE);
    }
}
