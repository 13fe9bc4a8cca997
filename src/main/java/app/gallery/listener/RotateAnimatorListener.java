/*
 * Animator listener that sets ShowProductionImageActivity's share bar to GONE when the animation
 * it is attached to ends, the same end step BackUpGalleryClickListener performs after its
 * slide-down.
 */
package app.gallery.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

public class RotateAnimatorListener extends AnimatorListenerAdapter {
    public final ShowProductionImageActivity activity;

    public RotateAnimatorListener(ShowProductionImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator arg0) {
        super.onAnimationEnd(arg0);
        activity.shareBar.setVisibility(View.GONE);
    }
}
