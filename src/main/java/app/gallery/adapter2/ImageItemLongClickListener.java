/*
 * Starts or continues multi-select on a long press by switching the grid adapter into selection
 * mode and toggling the pressed item, the same way a tap does once selection mode is on.
 */
package app.gallery.adapter2;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.MediaItem;

public class ImageItemLongClickListener implements View.OnLongClickListener {

    public final MediaGridAdapter adapter;
    public final MediaItem image;

    public final RecyclerView.ViewHolder holder;

    public ImageItemLongClickListener(MediaGridAdapter adapter, MediaItem image, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.image = image;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        MediaGridAdapter imageGridAdapter = this.adapter;
        // Once this is set, ImageItemClickListener toggles items on tap instead of opening them.
        imageGridAdapter.selectionMode = true;

        if (imageGridAdapter.selectedItems.contains(this.image)) {
            this.adapter.removeSelectedItem(this.image);
            this.adapter.setSelectedState((MediaGridAdapter.ImageViewHolder) this.holder, false);
        } else {
            this.adapter.addSelectedItem(this.image);
            this.adapter.setSelectedState((MediaGridAdapter.ImageViewHolder) this.holder, true);
        }

        // Returning true consumes the long press, so no ordinary click follows it.
        return true;
    }
}
