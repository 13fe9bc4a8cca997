/*
 * Shows media items in a grid, each cell a 200 by 200 Glide thumbnail with a mask drawn when the
 * Image's checked flag is set. Each cell's tap goes to VideoSelectClickListener. That listener
 * enforces maxSelection, marks the Image checked, records it through selectItem, which notifies
 * selectionListener, and redraws that one cell. items must be assigned from outside before
 * anything appears, because the constructor leaves it null and getItemCount then reports zero.
 * Selection state is kept both on each Image and in selectedItems, selectedIndexes and
 * selectedPosition.
 */
package app.gallery.adapter;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.folder.Image;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class MediaGridAdapter extends RecyclerView.Adapter {

    public SelectionListener selectionListener;
    public ArrayList<Image> items;
    /**
     * Images in the order they were selected. Its size is compared with maxSelection and passed to
     * the listener as the count.
     */
    public ArrayList<Image> selectedItems = new ArrayList<>();
    public Context context;
    public LayoutInflater inflater;
    /**
     * Upper bound on selectedItems. Zero or less turns off the limit in VideoSelectClickListener.
     */
    public int maxSelection;
    public boolean useFallback = false;
    /**
     * Position of the last cell selected, -1 until the first selection.
     */
    public int selectedPosition = -1;
    /**
     * Positions appended as boxed Integers, one per selection, in tap order.
     */
    public List selectedIndexes = new ArrayList();
    public String logTag = MediaGridAdapter.class.getName();

    public MediaGridAdapter(Context context, int maxSelectionCount, boolean useFallback) {
        selectedItems.clear();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        this.maxSelection = maxSelectionCount;
    }

    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ImageViewHolder(inflater.inflate(R.layout.adapter_images_item, parent, false));

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ImageViewHolder h = (ImageViewHolder) viewHolder;

        // RESULT keeps the resized output in Glide's disk cache. Scrolling back then reloads the
        // 200 by 200 thumbnail instead of decoding the full source again.
        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;

        if (items != null && items.size() > 0) {
            Image image = items.get(position);
            // Stores the bind position on the Image itself, overwritten on each bind.
            image.position = position;
            try {
                // api≥29 通过 content uri 加载
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    DrawableTypeRequest<String> request = Glide.with(context).load(image.path);
                    request.diskCacheStrategy(cacheStrategy);
                    request.override(200, 200);
                    request.into(h.imageView);
                } else {
                    if (MediaUtils.isImageFile(image.path)) {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, image.path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.override(200, 200);
                        request.into(h.imageView);
                    } else {
                        DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, image.path));
                        request.diskCacheStrategy(cacheStrategy);
                        request.override(200, 200);
                        request.into(h.imageView);
                    }
                }
            } catch (Exception | OutOfMemoryError e) {
            }

            // The duration label is hidden on every bind in this grid.
            h.durationView.setVisibility(View.GONE);
            h.itemView.setOnClickListener(new VideoSelectClickListener(this, image, position));

            // The mask follows the Image's checked flag and both branches set it, so a recycled
            // holder is reset either way. setImageResource(0) drops the drawable for unchecked
            // cells.
            if (items.get(position).checked) {
                h.maskView.setImageResource(R.drawable.video_selected);
                h.maskView.setVisibility(View.VISIBLE);
            } else {
                h.maskView.setImageResource(0);
                h.maskView.setVisibility(View.GONE);
            }
        }

    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView imageView;
        public ImageView maskView;
        public TextView durationView;

        public ImageViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv_image);
            ImageView selectView = v.findViewById(R.id.iv_select);
            maskView = v.findViewById(R.id.iv_masking);
            durationView = v.findViewById(R.id.video_length);
        }
    }

    /**
     * Appends with no duplicate check. VideoSelectClickListener returns early for a checked item
     * before calling this, so that path adds each Image once. The listener then receives the new
     * count and the item.
     */
    public void selectItem(Image item) {
        selectedItems.add(item);
        if (selectionListener != null) {
            selectionListener.onSelectionUpdate(selectedItems.size(), item);
        }

    }

    public interface SelectionListener {
        void onSelectionUpdate(int selectedCount, Image image);
    }
}
