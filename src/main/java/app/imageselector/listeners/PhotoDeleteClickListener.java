/*
 * Click handler that removes one photo from the preview strip and from every selection list. It
 * also unchecks the photo in the grid and refreshes the views. It keeps the stored preview
 * position and the photo item to do this.
 */
package app.imageselector.listeners;

import android.view.View;

import app.folder.Image;
import app.gallery.adapter.MediaGridAdapter;
import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoDeleteClickListener implements View.OnClickListener {

    public final PhotoSelectActivity.PreviewAdapter adapterHolder;
    public final int position;
    public final Image item;

    public PhotoDeleteClickListener(
            PhotoSelectActivity.PreviewAdapter adapterHolder,
            int position,
            Image item
    ) {
        this.adapterHolder = adapterHolder;
        this.position = position;
        this.item = item;
    }

    @Override
    public void onClick(View v) {
        try {
            // Emptiness is checked before any removal, so the bar is hidden only if the preview
            // list was already empty at click time.
            if (this.adapterHolder.activity.previewImages.size() <= 0) {
                this.adapterHolder.activity.hideBottomBar();
            }
            if (this.adapterHolder.activity.previewImages.size() > 0) {
                this.adapterHolder.activity.previewImages.remove(this.position);
            }
            MediaGridAdapter imageAdapter = this.adapterHolder.activity.imageAdapter;
            if (imageAdapter != null) {
                // item.position indexes the grid adapter's items, while this.position indexes the
                // preview and static selection lists. The two may differ.
                int itemPos = this.item.position;
                imageAdapter.items.get(itemPos).checked = false;
                // Only the one changed grid cell is redrawn.
                imageAdapter.notifyItemRangeChanged(itemPos, 1);
                this.adapterHolder.activity.imageAdapter.selectedItems.remove(this.item);
            }
            // selectedPhotos is static and shared; it is trimmed at the preview position only when
            // non-empty.
            if (PhotoSelectActivity.selectedPhotos.size() > 0) {
                PhotoSelectActivity.selectedPhotos.remove(this.position);
            }
            this.adapterHolder.notifyDataSetChanged();
            // Message 0 is posted 100 ms later, after the preview adapter has refreshed.
            this.adapterHolder.activity.uiHandler.sendEmptyMessageDelayed(0, 100L);
        } catch (Exception e) {}
    }
}
