/*
 * Keeps a reference to the image-production activity so the media grid adapter's click callback
 * can reach it; the class declares only this constructor and field.
 */
package app.gallery.production;

import app.gallery.adapter2.MediaGridAdapter;

import com.image.singleselector.ImageProductionActivity;

public class ActivityHolderCallback implements MediaGridAdapter.AdapterClickListener {
    public final ImageProductionActivity activity;

    public ActivityHolderCallback(ImageProductionActivity activity) {
        this.activity = activity;
    }
}
