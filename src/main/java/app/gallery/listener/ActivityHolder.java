/*
 * Wraps an ImageProductionActivity as a MediaGridAdapter.AdapterClickListener; it only stores the
 * activity and declares no handler methods.
 */
package app.gallery.listener;

import app.gallery.adapter2.MediaGridAdapter;
import com.image.singleselector.ImageProductionActivity;

public class ActivityHolder implements MediaGridAdapter.AdapterClickListener {
    public final ImageProductionActivity activity;

    public ActivityHolder(ImageProductionActivity activity) {
        this.activity = activity;
    }

}
