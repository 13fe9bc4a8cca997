package app.gallery.production;

import app.gallery.adapter3.GalleryAdapter;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;

/**
 * Click callback for gallery items that holds the activity; it adds no behaviour of its own.
 */
public class ActivityHolderCallback implements GalleryAdapter.ClickListener {
    public final ImageProductionActivity activity;

    public ActivityHolderCallback(ImageProductionActivity activity) {
        this.activity = activity;
    }
}
