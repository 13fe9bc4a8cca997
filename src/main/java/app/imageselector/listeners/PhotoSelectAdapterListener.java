/*
 * Folder selection listener for a FolderAdapter2 that holds the photo select activity; it declares
 * no methods of its own.
 */
package app.imageselector.listeners;

import app.gallery.adapter.FolderAdapter2;
import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectAdapterListener implements FolderAdapter2.FolderSelectionListener {

    public final PhotoSelectActivity activity;

    public PhotoSelectAdapterListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }
}
