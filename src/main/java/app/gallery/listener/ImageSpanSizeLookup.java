/*
 * Sizes grid cells from the activity's image adapter items, reading the list at call time: an item
 * of viewType 0 spans 4 columns and any other item spans 1.
 */
package app.gallery.listener;

import androidx.recyclerview.widget.GridLayoutManager;

import com.image.singleselector.ImageProductionActivity;

public class ImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final ImageProductionActivity activity;

    public ImageSpanSizeLookup(ImageProductionActivity activity) {
        super();
        this.activity = activity;
    }

    @Override
    public int getSpanSize(int position) {
        return activity.imageAdapter.items.get(position).viewType == 0 ? 4 : 1;
    }
}
