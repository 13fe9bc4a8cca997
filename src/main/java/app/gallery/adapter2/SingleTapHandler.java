/*
 * Registered as each preview page's single-tap listener; it adds no members besides the stored
 * adapter.
 */
package app.gallery.adapter2;

import com.image.singleselector.view.imagezoom.ImageViewTouch;

public class SingleTapHandler implements ImageViewTouch.OnSingleTapListener {
    public final MediaPreviewAdapter adapter;

    public SingleTapHandler(MediaPreviewAdapter adapter) {
        this.adapter = adapter;
    }
}
