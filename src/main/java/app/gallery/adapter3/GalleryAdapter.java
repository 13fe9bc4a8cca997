/*
 * Feeds a RecyclerView a flat list in which date header rows (view type 0) sit between photo and
 * video rows, and tracks which media rows the user has selected. The list, displayItems, stays
 * null until ImageLoadTask builds it in the background and installs it, so the adapter reports
 * zero rows until then. Binding a media row loads its thumbnail with Glide, shows the video
 * background, duration and icon only for videos, and attaches click and long-click handlers that
 * hold this adapter. The long-click handler toggles membership in selectedItems through
 * addSelected and removeSelected, which report each change to selectionListener.
 */
package app.gallery.adapter3;

import android.content.Context;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Random;

import app.gallery.production.SelectionChangeListener;
import app.gallery.model.MediaItem;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class GalleryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set to true by the long-click handler; nothing in this class sets it back to false.
     */
    public boolean selectMode;
    public Context context;
    public LayoutInflater inflater;
    public SelectionListener selectionListener;
    public ClickListener clickListener;
    public SimpleDateFormat timeFormat;
    /**
     * Items the user has picked, in pick order; membership is tested with contains, so it follows
     * MediaItem equality.
     */
    public ArrayList<MediaItem> selectedItems;
    /**
     * Flat mix of header items (viewType 0, carrying dateLabel) and media items (viewType 1),
     * replaced as a whole by ImageLoadTask.
     */
    public ArrayList<MediaItem> displayItems;
    /**
     * Adapter positions whose rows are drawn as selected when bound; null or empty means no row
     * gets the mark at bind time.
     */
    public ArrayList<Integer> pendingPositions;
    /**
     * Read by ImageLoadTask before it shows its progress dialog, and set back to true when a load
     * ends.
     */
    public boolean dialogEnabled = true;
    /**
     * Wall-clock milliseconds written by ImageLoadTask around a load so the elapsed time can be
     * reported.
     */
    public long loadStartTime;
    public long loadEndTime;

    public GalleryAdapter(Context context) {
        new Random();
        this.selectedItems = new ArrayList<>();
        this.context = context;
        this.inflater = LayoutInflater.from(context);
        // Formats video durations as minutes and seconds for the duration text.
        this.timeFormat = new SimpleDateFormat("mm:ss");
    }

    @Override
    public int getItemCount() {
        // Before the first load finishes the list is null, so the grid shows no rows instead of
        // failing.
        if (displayItems == null)
            return 0;
        return displayItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        // 0 picks the header layout in onCreateViewHolder; any other value gets the media layout.
        return displayItems.get(position).viewType;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder h, int position) {
        if (displayItems != null && displayItems.size() > 0) {
            MediaItem mi = displayItems.get(position);
            int type = displayItems.get(position).viewType;
            // Header labels are month, day and year separated by spaces, as ImageLoadTask formats
            // them; split[2] is the year, so a label from the current year shows only month and
            // day, while older labels keep their year.
            if (type == 0) {
                if (h instanceof TimeHeaderHolder) {
                    TimeHeaderHolder timeHeaderHolder = (TimeHeaderHolder) h;
                    timeHeaderHolder.timeText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                    Calendar instance = Calendar.getInstance();
                    int year = instance.get(Calendar.YEAR);
                    String labelTime = mi.dateLabel;
                    if (labelTime != null) {
                        String[] split = labelTime.split(" ");
                        if (split[2].equals(String.valueOf(year))) {
                            String labelTime2 = capitalize(split[0]) + " " + split[1];
                            timeHeaderHolder.timeText.setText(labelTime2);
                        } else {
                            timeHeaderHolder.timeText.setText(capitalize(labelTime));
                        }
                    }
                }
            } else if (h instanceof ImageHolder) {
                ImageHolder imageHolder = (ImageHolder) h;
                // RESULT stores the resized thumbnail on disk rather than the source media, so a
                // later bind of the same path can reuse it.
                DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
                String path = mi.path;
                if (imageHolder.thumbnail != null && path != null) {
                    // From Android Q on, the path is turned into a media content Uri, resolved as
                    // an image or a video by MediaUtils, and that Uri is loaded; on earlier
                    // versions the path string goes straight to Glide.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        if (MediaUtils.isImageFile(path)) {
                            DrawableTypeRequest<Uri> request = Glide.with(context).load(MediaUtils.getImageMediaUri(context, path));
                            request.diskCacheStrategy(cacheStrategy);
                            request.into(imageHolder.thumbnail);
                        } else {
                            DrawableTypeRequest<Uri> request2 = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, path));
                            request2.diskCacheStrategy(cacheStrategy);
                            request2.into(imageHolder.thumbnail);
                        }
                    } else if (MediaUtils.isImageFile(path)) {
                        DrawableTypeRequest<String> request3 = Glide.with(context).from(String.class);
                        request3.load(path);
                        request3.diskCacheStrategy(cacheStrategy);
                        request3.into(imageHolder.thumbnail);
                    } else {
                        DrawableTypeRequest<String> request4 = Glide.with(context).from(String.class);
                        request4.load(path);
                        request4.diskCacheStrategy(cacheStrategy);
                        request4.into(imageHolder.thumbnail);
                    }
                }
                // Holders are recycled, so selection marks left from a previous row are cleared
                // here and set again below only for pending positions.
                if (imageHolder.selectIcon != null)
                    imageHolder.selectIcon.setVisibility(View.GONE);

                if (imageHolder.maskView != null)
                    imageHolder.maskView.setVisibility(View.GONE);
                // Configure video UI
                if (path == null || MediaUtils.isImageFile(path) || !MediaUtils.isVideoFile(path)) {
                    if (imageHolder.videoBg != null)
                        imageHolder.videoBg.setVisibility(View.GONE);
                    if (imageHolder.durationText != null)
                        imageHolder.durationText.setText("");
                    if (imageHolder.videoIcon != null)
                        imageHolder.videoIcon.setVisibility(View.GONE);
                } else {
                    if (imageHolder.videoBg != null)
                        imageHolder.videoBg.setVisibility(View.VISIBLE);
                    long duration = mi.duration;
                    if (imageHolder.durationText != null)
                        ViewStringHelper.setFormattedDateText(duration, timeFormat, imageHolder.durationText);
                    if (imageHolder.videoIcon != null)
                        imageHolder.videoIcon.setVisibility(View.VISIBLE);
                }
                // New listeners are made on every bind so each press refers to the item this
                // holder shows now.
                if (imageHolder.itemView != null) {
                    imageHolder.itemView.setOnClickListener(new ImageItemClickListener(GalleryAdapter.this, mi, h));
                    imageHolder.itemView.setOnLongClickListener(new ImageLongClickListener(GalleryAdapter.this, mi, h));
                }
                // Marks the row selected when its position appears in pendingPositions; a repeated
                // entry only sets the same state again.
                if (pendingPositions != null) {
                    int positionSize = pendingPositions.size();
                    if (positionSize > 0) {
                        for (int i = 0; i < positionSize; i++) {
                            if (position == pendingPositions.get(i)) {
                                setItemSelected((ImageHolder) h, true);
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only 0 yields a header holder; every other type is built as a media holder.
        if (viewType == 0) {
            return new TimeHeaderHolder(inflater.inflate(R.layout.time_header_view,
                    parent, false));
        }
        return new ImageHolder(inflater.inflate(R.layout.production_adapter_images_item,
                parent, false));
    }

    /**
     * Empties the selection without calling selectionListener or redrawing any row.
     */
    public void clearSelected() {
        if (selectedItems != null && selectedItems.size() > 0) {
            selectedItems.clear();
        }
    }

    /**
     * Assumes selectIcon and maskView were both found in the holder's layout; the icon and the
     * mask are always shown or hidden together.
     */
    public void setItemSelected(ImageHolder holder, boolean isSelected) {
        if (isSelected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Appends without a duplicate check, then reports the item, true, and the selection size after
     * the add.
     */
    public void addSelected(MediaItem mi) {
        selectedItems.add(mi);
        if (selectionListener != null) {
            ((SelectionChangeListener) selectionListener).onSelectionChanged(mi, true, selectedItems.size());
        }
    }

    /**
     * Drops the first matching entry, if there is one, then reports the item, false, and the size
     * after removal.
     */
    public void removeSelected(MediaItem item) {
        selectedItems.remove(item);
        if (selectionListener != null) {
            ((SelectionChangeListener) selectionListener).onSelectionChanged(item, false, selectedItems.size());
        }
    }

    // Upper-cases the first character if it is a lowercase ASCII letter
    public String capitalize(String str) {
        // Needs a non-empty string, because arr[0] is read directly; subtracting 'a' - 'A', which
        // is 32, turns 'm' into 'M', and any other first character is left as it is.
        char[] arr = str.toCharArray();
        if (arr[0] >= 'a' && arr[0] <= 'z') {
            arr[0] -= ('a' - 'A');
        }
        return new String(arr);
    }

    // ViewHolder for image and video items
    public static class ImageHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail, selectIcon, videoIcon;
        public View maskView;
        public TextView durationText;
        public View videoBg;

        /**
         * A field stays null when the inflated layout lacks the matching id, which is why binding
         * checks each one before use.
         */
        public ImageHolder(View view) {
            super(view);
            thumbnail = view.findViewById(R.id.iv_image);
            selectIcon = view.findViewById(R.id.select_icon);
            maskView = view.findViewById(R.id.mask_view);
            durationText = view.findViewById(R.id.video_duration);
            videoIcon = view.findViewById(R.id.video_icon);
            videoBg = view.findViewById(R.id.video_bg);
        }
    }

    /**
     * Extends ImageHolder, so the same lookups run on the header layout, and any view missing
     * there comes back null.
     */
    public static class TimeHeaderHolder extends ImageHolder {
        public TextView timeText;
        public FrameLayout adFrame;
        public View divider;

        public TimeHeaderHolder(View view) {
            super(view);
            // Only timeText is used when binding; adFrame and divider are kept for callers.
            timeText = view.findViewById(R.id.tv_time_header);
            adFrame = view.findViewById(R.id.frame_ad_layout);
            LinearLayout layout = view.findViewById(R.id.ad_layout);
            divider = view.findViewById(R.id.divider);
        }
    }

    public interface ClickListener {
    }

    public interface SelectionListener {
        /**
         * count is the number of selected items after the change.
         */
        void onSelectionChanged(MediaItem item, boolean selected, int count);
    }
}
