/*
 * Leaves selection mode after a tap, debounced by 500 ms against the shared activity.timestamp. It
 * shows the back button, hides the close, share, delete and favourite buttons, switches the
 * adapter out of selection mode with null positions, redraws it and clears its selected items.
 */
package app.gallery.production;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

public class ShowGalleryClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ShowGalleryClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long millis = System.currentTimeMillis();

        if (millis - activity.timestamp > 500L) {
            activity.backButton.setVisibility(View.VISIBLE);
            activity.closeButton.setVisibility(View.GONE);
            activity.shareImage.setVisibility(View.GONE);
            activity.deleteImage.setVisibility(View.GONE);
            activity.favoriteImage.setVisibility(View.GONE);
            activity.imageAdapter.selectionMode = false;
            activity.imageAdapter.selectedPositions = null;
            activity.imageAdapter.notifyDataSetChanged();
            activity.imageAdapter.clearSelected();
            // Updated only for accepted taps, which also blocks the back and share buttons for the
            // next 500 ms.
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
