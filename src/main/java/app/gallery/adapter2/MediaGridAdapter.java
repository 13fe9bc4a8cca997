/*
 * Feeds a RecyclerView from the items list, where each MediaItem's viewType picks either a date
 * header row or a media thumbnail cell. Header rows show the item's dateLabel and drop the year
 * when it is the current one. Media cells load a 200x200 thumbnail through Glide, show a duration
 * and icon for videos, and get click and long-click listeners built from the adapter, item and
 * holder. Cells whose adapter position is in selectedPositions are drawn with the select icon and
 * mask. addSelectedItem and removeSelectedItem keep selectedItems in step and report each change,
 * with the new count, to selectionListener.
 */
package app.gallery.adapter2;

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

import app.gallery.model.MediaItem;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class MediaGridAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public Context context;
    public LayoutInflater inflater;
    public AdapterClickListener clickListener;
    public SelectionListener selectionListener;
    /**
     * Rows in adapter order: header entries and media entries share this list and are told apart
     * only by viewType; null is treated as an empty list.
     */
    public ArrayList<MediaItem> items;
    public long startMillis;
    public long endMillis;
    /**
     * The mm:ss pattern that ViewStringHelper uses to write video durations into durationText.
     */
    public SimpleDateFormat durationFormat;

    public boolean selectionMode;

    /**
     * Adapter positions whose cells are drawn as selected on bind; when this is null or empty, no
     * cell gets the select icon or mask.
     */
    public ArrayList<Integer> selectedPositions;
    /**
     * Items chosen by the user, in the order they were added; duplicates are kept, and removal
     * matches by MediaItem.equals, which compares paths only.
     */
    public ArrayList<MediaItem> selectedItems = new ArrayList<>();

    public MediaGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        durationFormat = new SimpleDateFormat("mm:ss");
    }
    @Override
    public int getItemCount() {
        if (items == null) {
            return 0;
        } else {
            return items.size();
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Only called for positions below getItemCount, so items is non-null here; note that 0
        // (VIEW_TYPE_TIME_HEADER) is also the field's default value.
        return items.get(position).viewType;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Only VIEW_TYPE_TIME_HEADER gets the header layout; every other value gets the image cell
        // layout.
        switch (viewType) {
            case MediaItem.VIEW_TYPE_TIME_HEADER:
                return new HeaderViewHolder(inflater.inflate(R.layout.time_header_view,parent,false));
            default:
                return new ImageViewHolder(inflater.inflate(R.layout.production_adapter_images_item, parent, false));
        }

    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // Guards against a list that was cleared or emptied after the RecyclerView last asked for
        // the count.
        if (items == null || items.size() <= 0) {
            return;
        }
        MediaItem item = items.get(position);
        switch (items.get(position).viewType) {
            case MediaItem.VIEW_TYPE_TIME_HEADER:
                if (holder instanceof HeaderViewHolder) {
                    HeaderViewHolder headerViewHolder = (HeaderViewHolder) holder;
                    // The ad area and divider are hidden on every header bind, so a recycled
                    // header never shows them.
                    headerViewHolder.adContainer.setVisibility(View.GONE);
                    headerViewHolder.divider.setVisibility(View.GONE);
                    headerViewHolder.headerText.setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf"));
                    // =====判断当前是否是今年，今年年份省略=================================
                    Calendar calendar = Calendar.getInstance();
                    int currentYear = calendar.get(Calendar.YEAR);

                    String time = item.dateLabel;
                    if (time != null) {
                        // dateLabel must hold at least three space-separated tokens with the year
                        // third, because stringArr[2] is read without a length check. For a label
                        // shaped "month day year", the current year yields "Month day"; any other
                        // year yields the whole label with only its first letter capitalized.
                        String[] stringArr = time.split(" ");
                        if (stringArr[2].equals(String.valueOf(currentYear))) {
                            headerViewHolder.headerText.setText(capitalize(stringArr[0]) + " " + stringArr[1]);
                        } else {
                            headerViewHolder.headerText.setText(capitalize(time));
                        }
                    }
                }

                break;
            default:
                // HeaderViewHolder extends ImageViewHolder, so this check also passes for header
                // holders; only holders of other classes are skipped.
                if (!(holder instanceof ImageViewHolder)) {
                    break;
                }
                // RESULT makes Glide cache the decoded, resized thumbnail rather than the source
                // file.
                DiskCacheStrategy cacheStrategy = DiskCacheStrategy.RESULT;
                String path = item.path;
                ImageViewHolder imageHolder = (ImageViewHolder) holder;
                if (imageHolder.thumbnail != null && path != null) {
                    // Any exception thrown while building or starting the Glide request is
                    // swallowed, which leaves the cell without a new load.
                    try {
                        // From Android Q on, the request is given a value built from the context
                        // and path rather than the raw path, with a different helper for each
                        // branch of MediaUtils.isImageFile.
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (MediaUtils.isImageFile(path)) {
                                DrawableTypeRequest<Uri> requestBuilder2 = Glide.with(context).load(MediaUtils.getImageMediaUri(context, path));
                                requestBuilder2.diskCacheStrategy(cacheStrategy);
                                requestBuilder2.placeholder(R.drawable.placeholder_image);
                                // override requests every thumbnail at the same 200x200 pixel
                                // size, whatever the view's measured size.
                                requestBuilder2.override(200, 200);
                                requestBuilder2.into(((ImageViewHolder) holder).thumbnail);

                            } else {
                                DrawableTypeRequest<Uri> requestBuilder2 = Glide.with(context).load(MediaUtils.getVideoMediaUri(context, path));
                                requestBuilder2.diskCacheStrategy(cacheStrategy);
                                requestBuilder2.placeholder(R.drawable.placeholder_image);
                                requestBuilder2.override(200, 200);
                                requestBuilder2.into(((ImageViewHolder) holder).thumbnail);
                            }
                        } else {
                            if (MediaUtils.isImageFile(path)) {
                                // Below Q, the raw file path itself is the String model handed to
                                // Glide.
                                DrawableTypeRequest<String> requestBuilder2 = Glide.with(context).from(String.class);
                                requestBuilder2.load(path);
                                requestBuilder2.diskCacheStrategy(cacheStrategy);
                                requestBuilder2.placeholder(R.drawable.placeholder_image);
                                requestBuilder2.override(200, 200);
                                // This second placeholder call replaces the one just above, so
                                // image cells show ic_image_thumb_default while loading; the video
                                // branch does the same with ic_video_thumb_default.
                                requestBuilder2.placeholder(R.drawable.ic_image_thumb_default);
                                requestBuilder2.into(((ImageViewHolder) holder).thumbnail);
                            } else {
                                DrawableTypeRequest<String> requestBuilder2 = Glide.with(context).from(String.class);
                                requestBuilder2.load(path);
                                requestBuilder2.diskCacheStrategy(cacheStrategy);
                                requestBuilder2.placeholder(R.drawable.placeholder_image);
                                requestBuilder2.override(200, 200);
                                requestBuilder2.placeholder(R.drawable.ic_video_thumb_default);
                                requestBuilder2.into(((ImageViewHolder) holder).thumbnail);
                            }
                        }
                    } catch (Exception e) {
                    }
                }
                // Selection visuals are reset on every bind, and the selectedPositions loop below
                // turns them back on only for selected positions, so a recycled holder never
                // carries an old selection.
                if (imageHolder.selectIcon != null) {
                    imageHolder.selectIcon.setVisibility(View.GONE);
                }
                if (imageHolder.maskView != null) {
                    imageHolder.maskView.setVisibility(View.GONE);
                }
                // The duration and video icon are shown only when MediaUtils.isImageFile is false and MediaUtils.isVideoFile is true
                // for the path; every other cell clears both, again so recycled holders keep
                // nothing stale.
                if (path != null && !MediaUtils.isImageFile(path) && MediaUtils.isVideoFile(path)) {
                    long duration = item.duration;
                    if (imageHolder.durationText != null) {
                        ViewStringHelper.setFormattedDateText(duration, durationFormat, imageHolder.durationText);
                    }
                    if (imageHolder.videoIcon != null) {
                        imageHolder.videoIcon.setVisibility(View.VISIBLE);
                    }

                } else {
                    if (imageHolder.durationText != null) {
                        imageHolder.durationText.setText("");
                    }
                    if (imageHolder.videoIcon != null) {
                        imageHolder.videoIcon.setVisibility(View.GONE);
                    }
                }

                if (imageHolder.itemView != null) {
                    // New listeners are created on each bind and capture the current item and
                    // holder, so a recycled view always reports the item it now shows.
                    imageHolder.itemView.setOnClickListener(new ImageItemClickListener(this, item, holder));
                    imageHolder.itemView.setOnLongClickListener(new ImageItemLongClickListener(this, item, holder));
                }
                //刷新=================================================
                if (selectedPositions != null) {
                    int size = selectedPositions.size();
                    if (size > 0) {
                        for (int i = 0; i < size; i++) {
                            // The Integer from the list is unboxed for this comparison; the loop
                            // does not stop at a match, so a duplicate position just sets the same
                            // state again.
                            if (position == selectedPositions.get(i)) {
                                setSelectedState(imageHolder, true);
                            }
                        }
                    }
                }
        }
    }

    /**
     * Looks up the cell's views once; any id missing from the inflated layout leaves that field
     * null, which is why the bind code null-checks each one.
     */
    public static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbnail;
        public ImageView selectIcon;
        public View maskView;
        public TextView durationText;
        public ImageView videoIcon;

        public ImageViewHolder(View itemView) {
            super(itemView);
            thumbnail = (ImageView) itemView.findViewById(R.id.iv_image);
            selectIcon =itemView.findViewById(R.id.select_icon);
            maskView = itemView.findViewById(R.id.mask_view);
            durationText = itemView.findViewById(R.id.video_duration);
            videoIcon = itemView.findViewById(R.id.video_icon);
        }
    }

    /**
     * Unlike onBindViewHolder, this does not null-check selectIcon or maskView, so the holder's
     * layout must contain both.
     */
    public void setSelectedState(ImageViewHolder holder, boolean selected) {
        if (selected) {
            holder.selectIcon.setVisibility(View.VISIBLE);
            holder.maskView.setVisibility(View.VISIBLE);
        } else {
            holder.selectIcon.setVisibility(View.GONE);
            holder.maskView.setVisibility(View.GONE);
        }
    }

    /**
     * Also runs the image-cell lookups from ImageViewHolder on the header layout; header binding
     * uses only headerText, adContainer and divider.
     */
    public static class HeaderViewHolder extends ImageViewHolder {

        public TextView headerText;
        public FrameLayout adContainer;
        public View divider;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            headerText = (TextView) itemView.findViewById(R.id.tv_time_header);
            adContainer = (FrameLayout) itemView.findViewById(R.id.frame_ad_layout);
            LinearLayout adLayout = (LinearLayout) itemView.findViewById(R.id.ad_layout);
            divider = itemView.findViewById(R.id.divider);
        }
    }

    public interface AdapterClickListener {
    }

    public interface SelectionListener {
        /**
         * item is the entry that was added or removed, selected tells which of the two happened,
         * and count is the size of selectedItems after the change.
         */
        void onSelectionChanged(MediaItem item, boolean selected, int count);
    }

    /**
     * 添加选中item
     */
    public void addSelectedItem(MediaItem item) {
        // Adds without checking for an existing equal item, so the same path can be counted twice.
        selectedItems.add(item);
        if (selectionListener != null) {
            int size = selectedItems.size();
            selectionListener.onSelectionChanged(item, true, size);
        }
    }

    /**
     * 移除选中item
     */
    public void removeSelectedItem(MediaItem item) {
        // Removes the first item with an equal path. The listener is still called with selected
        // false when nothing matched, and the count is unchanged in that case.
        selectedItems.remove(item);
        if (selectionListener != null) {
            int size = selectedItems.size();
            selectionListener.onSelectionChanged(item, false, size);
        }
    }

    public String capitalize(String str) {
        char[] array = str.toCharArray();
        // Only ASCII a to z are changed: 'm' (109) minus 32 gives 'M' (77). An empty string throws
        // on array[0].
        if (array[0] >= 'a' && array[0] <= 'z') {
            array[0] -= 32;//小转大=小的-32
        }
        return new String(array);
    }

    public void clearSelected() {
        // Empties selectedItems only; selectedPositions, selectionListener and the cells already
        // on screen are left as they are.
        if (selectedItems != null) {
            int sizeState = selectedItems.size();
            if (sizeState > 0) {
                selectedItems.clear();
            }
        }
    }

}
