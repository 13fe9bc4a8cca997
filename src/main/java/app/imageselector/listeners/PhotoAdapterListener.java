/*
 * Folder selection listener for a FolderAdapter that holds the image selector activity and
 * declares no methods of its own.
 */
package app.imageselector.listeners;

import app.gallery.adapter.FolderAdapter;
import com.gallery.imageselector.ImageSelectorActivity;

public class PhotoAdapterListener implements FolderAdapter.FolderSelectListener {

    public final ImageSelectorActivity activity;

    public PhotoAdapterListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }
}
