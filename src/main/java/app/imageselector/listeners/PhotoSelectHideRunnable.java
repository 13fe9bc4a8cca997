/*
 * Runnable that hides the photo select screen's folder list. It offsets the list by its own height
 * and removes it from layout.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectHideRunnable implements Runnable {

    public final PhotoSelectActivity activity;

    public PhotoSelectHideRunnable(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // The offset gives a later slide-up animation its start position.
        this.activity.folderRecycler.setTranslationY(this.activity.folderRecycler.getHeight());
        this.activity.folderRecycler.setVisibility(View.GONE);
    }
}
