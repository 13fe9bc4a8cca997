/*
 * Hides the video screen's snackbar layout once its animation ends; GONE also removes it from
 * layout so it takes no space.
 */
package app.camera.listeners;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import com.camera.function.main.p009ui.ShowVideoActivity;

public class HideAnimatorListener extends AnimatorListenerAdapter {
    public final ShowVideoActivity activity;
    public HideAnimatorListener(ShowVideoActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public void onAnimationEnd(Animator animation) {
        super.onAnimationEnd(animation);
        activity.snackbarLayout.setVisibility(View.GONE);
    }
}
