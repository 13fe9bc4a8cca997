/*
 * Wraps the selector fragment as the video adapter's selection listener; it defines no callback
 * methods.
 */
package app.selector;

import app.gallery.adapter.VideoSelectAdapter;

public class FolderListener implements VideoSelectAdapter.SelectionListener {
    public final ImageSelectorFragment fragment;

    public FolderListener(ImageSelectorFragment imageSelectorFragment) {
        this.fragment = imageSelectorFragment;
    }
}
