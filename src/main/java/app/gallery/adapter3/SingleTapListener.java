/*
 * Single-tap listener for pager images; it stores its adapter and declares no handling of its own.
 */
package app.gallery.adapter3;

import com.image.singleselector.view.imagezoom.ImageViewTouch;

public class SingleTapListener implements ImageViewTouch.OnSingleTapListener {
    public final GalleryImageAdapter adapter;

    public SingleTapListener(GalleryImageAdapter adapter) {
        this.adapter = adapter;
    }
}
