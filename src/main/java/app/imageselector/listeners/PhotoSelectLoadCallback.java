/*
 * Keeps the PhotoSelectActivity it reports to in a final field, so each callback instance stays
 * tied to one picker screen.
 */
package app.imageselector.listeners;

import com.gallery.imageselector.PhotoSelectActivity;

import imageselector.media.PictureResultListener;

/**
 * Hands the photo folders that AllPicturesLoadTask groups back to the photo picker.
 */
public class PhotoSelectLoadCallback implements PictureResultListener {
    public final PhotoSelectActivity activity;

    public PhotoSelectLoadCallback(PhotoSelectActivity activity) {
        this.activity = activity;
    }
}
