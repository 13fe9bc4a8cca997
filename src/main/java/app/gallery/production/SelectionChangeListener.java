/*
 * Updates the toolbar whenever the gallery adapter reports a selection change, with i as the
 * selected count. A positive count shows the share, favourite and close buttons and the count
 * text, and hides the back button. A count of zero or less programmatically clicks the close
 * button instead.
 */
package app.gallery.production;

import android.os.Build;
import android.view.View;

import app.gallery.adapter3.GalleryAdapter;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

import app.gallery.model.MediaItem;

public class SelectionChangeListener implements GalleryAdapter.SelectionListener {
    public final ImageProductionActivity activity;

    public SelectionChangeListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelectionChanged(MediaItem galleryItem, boolean z, int i) {
        if (i > 0) {
            activity.shareImage.setVisibility(View.VISIBLE);
            int uh = Build.VERSION.SDK_INT;
            activity.deleteImage.setVisibility(
                    uh >= 29 ? View.GONE : View.VISIBLE);
            activity.favoriteImage.setVisibility(View.VISIBLE);
            // Example: with 3 selected, the text is "3 " followed by the image_selected string.
            activity.selectCountText.setText(i + " " + activity.getResources().getString(R.string.image_selected));
            activity.closeButton.setVisibility(View.VISIBLE);
            activity.backButton.setVisibility(View.GONE);
            return;
        }
        activity.closeButton.performClick();
    }
}
