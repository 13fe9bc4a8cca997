/*
 * Runnable that hides the image selector's bottom bar at once. It pushes the bar down by its own
 * height and then removes it from layout.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class HideBottomBarRunnable implements Runnable {

    public final ImageSelectorActivity activity;

    public HideBottomBarRunnable(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Leaving the bar offset by its height matches the start value of the slide-in animation.
        this.activity.bottomBar.setTranslationY(this.activity.bottomBar.getHeight());
        this.activity.bottomBar.setVisibility(View.GONE);
    }
}
