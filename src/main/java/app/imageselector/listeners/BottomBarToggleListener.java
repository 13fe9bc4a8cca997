/*
 * Click handler that toggles the image selector's bottom bar. When the bar is enabled, a shown bar
 * is hidden through the activity. A hidden bar is revealed with a 300 ms upward slide, and the
 * shown flag is updated.
 */
package app.imageselector.listeners;

import android.animation.ObjectAnimator;
import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class BottomBarToggleListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public BottomBarToggleListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Nothing happens while bottomBarEnabled is false, whatever the current shown state.
        if (!this.activity.bottomBarEnabled) {
            return;
        }
        if (this.activity.bottomBarShown) {
            this.activity.hideBottomBar();
        } else if (!this.activity.bottomBarShown) {
            // The wrapper must be visible first, or the bar would animate inside an invisible
            // parent.
            this.activity.bottomBarWrapper.setVisibility(View.VISIBLE);
            // Slide the bar up from below its own height into place
            ObjectAnimator animator = ObjectAnimator
                    .ofFloat(
                            this.activity.bottomBar,
                            "translationY",
                            new float[]{
                                    this.activity.bottomBar.getHeight(),
                                    0.0f
                            }
                    )
                    .setDuration(300);
            // The bar itself becomes visible only when the animation starts.
            animator.addListener(new BottomBarShowAnimatorListener(this.activity));
            animator.start();
            // The flag is set right away, not when the slide ends, so a second tap during the 300
            // ms slide goes to the hide branch.
            this.activity.bottomBarShown = true;
        }
    }
}
