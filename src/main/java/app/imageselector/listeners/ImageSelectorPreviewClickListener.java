/*
 * Click handler for the preview control that hides the image selector's bottom bar through the
 * activity's hideBottomBar.
 */
package app.imageselector.listeners;

import android.view.View;

import com.gallery.imageselector.ImageSelectorActivity;

public class ImageSelectorPreviewClickListener implements View.OnClickListener {

    public final ImageSelectorActivity activity;

    public ImageSelectorPreviewClickListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        this.activity.hideBottomBar();
    }
}
