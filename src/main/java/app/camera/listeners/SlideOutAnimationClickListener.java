/*
 * On click, slides the snackbar layout of the video screen down by its own height over 350 ms,
 * then sets it GONE once the animation ends.
 */
package app.camera.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.camera.function.main.p009ui.ShowVideoActivity;

public class SlideOutAnimationClickListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public SlideOutAnimationClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // The end offset is read from getHeight() at click time, so a layout not yet measured
        // gives 0 and no visible slide.
        ObjectAnimator animator = ObjectAnimator.ofFloat(this.activity.snackbarLayout, "translationY", 0.0F, this.activity.snackbarLayout.getHeight());
        animator.setDuration(350);
        animator.start();
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animator) {
                super.onAnimationEnd(animator);
                SlideOutAnimationClickListener.this.activity.snackbarLayout.setVisibility(View.GONE);
            }
        });
    }
}
