/*
 * Animator listener whose end callback only calls the superclass, adding no behavior; the activity
 * argument is not stored.
 */
package app.imageselector.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectAnimatorEndListener extends AnimatorListenerAdapter {

    public PhotoSelectAnimatorEndListener(PhotoSelectActivity activity) {}

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
    }
}
