package app.gallery.production;

import androidx.recyclerview.widget.GridLayoutManager;

import com.image.singleselector.ImageProductionActivity;

/**
 * Tells the grid how many spans each item covers, reading the activity's adapter list on every
 * call so it follows the current contents.
 */
public class ImageSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final ImageProductionActivity activity;

    public ImageSpanSizeLookup(ImageProductionActivity activity) {
        this.activity = activity;
    }

    // Items of type 0 take the whole row of 4 spans, all others one span
    @Override
    public int getSpanSize(int i) {
        return activity.imageAdapter.items.get(i).viewType == 0 ? 4 : 1;
    }
}
