package app.imageselector.listeners;

import com.gallery.imageselector.ImageSelectorActivity;

/**
 * Load errors are ignored; the activity argument is not kept.
 */
public class AdLoadFailedListener extends c.l.b.c.a.c_2 {

    public AdLoadFailedListener(ImageSelectorActivity activity) {}

    @Override
    public void c(c.l.b.c.a.m error) {
    }
}
