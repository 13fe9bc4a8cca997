package app.gallery.adapter3;

import com.pribelio.xvideostudio.vitavideoeditor.gallery.view.imagezoom.ImageViewTouch;

/**
 * Single-tap callback for zoomable pages; it keeps the adapter but defines no behaviour here.
 */
public class SingleTapListener implements ImageViewTouch.SingleTapCallback {
    public final GalleryImageAdapter adapter;

    public SingleTapListener(GalleryImageAdapter adapter) {
        this.adapter = adapter;
    }
}
