/*
 * Wraps the pager fragment as the image adapter's select listener, defining no callback methods.
 */
package app.selector;

import app.gallery.adapter.ImageAdapter;

public class FolderSelectListener implements ImageAdapter.ImageSelectListener {
    public final ImagePagerFragment fragment;

    public FolderSelectListener(ImagePagerFragment imagePagerFragment) {
        this.fragment = imagePagerFragment;
    }
}
