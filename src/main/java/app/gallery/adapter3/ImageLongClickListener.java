/*
 * Toggles a grid item's selection on long press: it puts the adapter in select mode, then removes
 * the item from the adapter's selection if present or adds it otherwise, and redraws the holder's
 * mark to match.
 */
package app.gallery.adapter3;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.gallery.model.MediaItem;

public class ImageLongClickListener implements View.OnLongClickListener {
    public final GalleryAdapter adapter;
    public final MediaItem item;
    public final RecyclerView.ViewHolder holder;

    public ImageLongClickListener(GalleryAdapter adapter, MediaItem item, RecyclerView.ViewHolder holder) {
        this.adapter = adapter;
        this.item = item;
        this.holder = holder;
    }

    @Override
    public boolean onLongClick(View v) {
        adapter.selectMode = true;
        if (adapter.selectedItems.contains(item)) {
            adapter.removeSelected(item);
            adapter.setItemSelected((GalleryAdapter.ImageHolder) holder, false);
        } else {
            adapter.addSelected(item);
            adapter.setItemSelected((GalleryAdapter.ImageHolder) holder, true);
        }
        // Returning true consumes the press, so the regular click handler does not also fire.
        return true;
    }
}
