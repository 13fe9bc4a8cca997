/*
 * Click handler that removes one item from the image selector's preview strip. It unchecks the
 * item in the page adapter that owns it, removes it from that adapter's selection and from both
 * shared lists, then refreshes.
 */
package app.imageselector.listeners;

import android.view.View;

import app.folder.Image;
import app.gallery.adapter.ImageAdapter;
import app.gallery.adapter.VideoSelectAdapter;
import com.gallery.imageselector.ImageSelectorActivity;

public class VideoDeleteClickListener implements View.OnClickListener {

    public final ImageSelectorActivity.PreviewAdapter adapterHolder;
    public final Image item;
    public final int position;

    public VideoDeleteClickListener(
            ImageSelectorActivity.PreviewAdapter adapterHolder,
            Image item,
            int position
    ) {
        this.adapterHolder = adapterHolder;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        try {
            // Emptiness is checked before removal, so the refresh runs only if the list was
            // already empty at click time.
            if (this.adapterHolder.activity.selectedImages.size() <= 0) {
                this.adapterHolder.activity.refreshSelectedImages();
            }
            // The item's selected field picks the adapter. True means the videos page, whose grid
            // list is items; false means the images page, whose list is images.
            if (this.item.selected) {
                VideoSelectAdapter videoAdapter = this.adapterHolder.activity.videosPage.adapter;
                if (videoAdapter != null) {
                    // item.position indexes the page adapter's list, while this.position indexes
                    // the preview and shared selection lists.
                    int itemPos = this.item.position;
                    videoAdapter.items.get(itemPos).checked = false;
                    videoAdapter.notifyItemRangeChanged(itemPos, 1);
                    this.adapterHolder.activity.videosPage.adapter.selectedItems.remove(this.item);
                }
            } else {
                ImageAdapter imageAdapter = this.adapterHolder.activity.imagesPage.adapter;
                if (imageAdapter != null) {
                    int itemPos2 = this.item.position;
                    imageAdapter.images.get(itemPos2).checked = false;
                    imageAdapter.notifyItemRangeChanged(itemPos2, 1);
                    this.adapterHolder.activity.imagesPage.adapter.selectedImages.remove(this.item);
                }
            }
            // Both lists are trimmed at the same preview position, which assumes they stay in
            // step.
            if (this.adapterHolder.activity.selectedImages.size() > 0) {
                this.adapterHolder.activity.selectedImages.remove(this.position);
            }
            if (ImageSelectorActivity.allSelectedImages.size() > 0) {
                ImageSelectorActivity.allSelectedImages.remove(this.position);
            }
            this.adapterHolder.notifyDataSetChanged();
            // Message 0 is posted 100 ms later, after the preview adapter has refreshed.
            this.adapterHolder.activity.handler.sendEmptyMessageDelayed(0, 100L);
        } catch (Exception e) {}
    }
}
