/*
 * Animator listener for the photo select folder list. When the animation starts, it makes the list
 * visible, so it is drawn while sliding from its offset.
 */
package app.imageselector.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectShowBarAnimatorListener extends AnimatorListenerAdapter {

    public final PhotoSelectActivity activity;

    public PhotoSelectShowBarAnimatorListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onAnimationStart(Animator animation) {
        super.onAnimationStart(animation);
        this.activity.folderRecycler.setVisibility(View.VISIBLE);
    }
}
