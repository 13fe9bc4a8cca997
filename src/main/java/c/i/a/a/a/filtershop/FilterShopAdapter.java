/*
 * Feeds a RecyclerView with one row per FilterItem from the FilterData passed to the constructor.
 * Each row shows a background image, class, name and size, plus one of three states: free icon,
 * animated download view or apply button. Binding picks the state from the item's download flags
 * and installs two click listeners; these read this adapter's context, callback and downloadQueue,
 * and call back into showDownloadState. Per-group statuses are read once from default shared
 * preferences at construction and are indexed by row position alongside drawableIds, so both
 * arrays assume at most eight rows.
 */
package c.i.a.a.a.filtershop;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.FilterShop.RecyclingTransitionView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.Objects;

import app.camera.main.filter.store.FilterData;
import app.camera.main.filter.store.FilterItem;
import app.helper.ViewStringHelper;

public class FilterShopAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Set from outside. The click listeners cast it to FilterShopActivity.FilterApplyCallback;
     * when it is null, they skip finishing the activity and skip reading free space.
     */
    public ApplyCallback callback;
    public Context context;
    /**
     * Items queued for download by FilterGroupClickListener; this class only checks its size, in
     * onViewRecycled.
     */
    public ArrayList<FilterItem> downloadQueue;
    /**
     * Refers to the FilterData's own items list rather than a copy; getItemCount treats null as
     * zero rows.
     */
    public ArrayList<FilterItem> filterItems;
    /**
     * Loaded once from fontPath in the constructor and applied to the three text views of each
     * group holder.
     */
    public Typeface typeface;
    public String fontPath = "fonts/Roboto-Regular.ttf";
    /**
     * Background images indexed by row position, so row i shows drawableIds[i]; a ninth row would
     * throw ArrayIndexOutOfBoundsException.
     */
    public int[] drawableIds = {R.drawable.filter_store_portrait_b, R.drawable.filter_store_portrait_beauty, R.drawable.filter_store_seaside_a, R.drawable.filter_store_foodie_a, R.drawable.filter_store_stillife_c, R.drawable.filter_store_architecture_m, R.drawable.filter_store_outside_v, R.drawable.filter_store_outside_season};
    // a stored status of 1 shows the apply button for that group
    public int[] filterStatus = new int[8];
    /**
     * Gates the download state: when false, a downloading item is shown as downloaded or free
     * instead of animating.
     */
    public boolean animationEnabled = true;

    /**
     * Declares no methods; it only types the callback, which the listeners cast to
     * FilterShopActivity.FilterApplyCallback.
     */
    public interface ApplyCallback {
    }

    public class BannerViewHolder extends RecyclerView.ViewHolder {
        public BannerViewHolder(View view) {
            super(view);
            ImageView imageView = (ImageView) view.findViewById(R.id.banner);
            TextView textView = (TextView) view.findViewById(R.id.group_class);
        }
    }

    public class GroupViewHolder extends RecyclerView.ViewHolder {
        public ImageView backgroundView;
        public TextView classText;
        public RecyclingTransitionView downloadView;
        public ImageView freeIcon;
        public ImageView applyButton;
        public TextView nameText;
        public TextView sizeText;

        public GroupViewHolder(View view) {
            super(view);
            this.backgroundView = (ImageView) view.findViewById(R.id.background);
            this.classText = (TextView) view.findViewById(R.id.tv_filter_group_class);
            this.nameText = (TextView) view.findViewById(R.id.tv_filter_group_name);
            this.sizeText = (TextView) view.findViewById(R.id.tv_filter_group_size);
            this.downloadView = (RecyclingTransitionView) view.findViewById(R.id.download);
            this.freeIcon = (ImageView) view.findViewById(R.id.free);
            this.applyButton = (ImageView) view.findViewById(R.id.apply);
            // Relies on the adapter's typeface having been created in the constructor before any
            // holder is built.
            this.classText.setTypeface(FilterShopAdapter.this.typeface);
            this.nameText.setTypeface(FilterShopAdapter.this.typeface);
            this.sizeText.setTypeface(FilterShopAdapter.this.typeface);
        }
    }

    public FilterShopAdapter(Context context, FilterData filterData) {
        this.context = context;
        this.typeface = Typeface.createFromAsset(context.getAssets(), this.fontPath);
        Objects.requireNonNull(filterData);
        this.filterItems = filterData.items;
        this.downloadQueue = new ArrayList<>();
        SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Each index holds the stored status of one group, in the same order as drawableIds; a
        // missing key reads as 0.
        this.filterStatus[0] = defaultSharedPreferences.getInt("portrait_b", 0);
        this.filterStatus[1] = defaultSharedPreferences.getInt("portrait_m", 0);
        this.filterStatus[2] = defaultSharedPreferences.getInt("seaside_a", 0);
        this.filterStatus[3] = defaultSharedPreferences.getInt("foodie_a", 0);
        this.filterStatus[4] = defaultSharedPreferences.getInt("stilllife_c", 0);
        this.filterStatus[5] = defaultSharedPreferences.getInt("architecture_m", 0);
        this.filterStatus[6] = defaultSharedPreferences.getInt("outside_v", 0);
        this.filterStatus[7] = defaultSharedPreferences.getInt("season", 0);
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemCount() {
        return this.filterItems == null ? 0 : this.filterItems.size();
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public int getItemViewType(int i) {
        // Every position reports type 1, so onCreateViewHolder always builds a GroupViewHolder,
        // which onBindViewHolder and onViewRecycled both cast to.
        return 1;
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int i) {
        GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
        if (this.filterItems != null && this.filterItems.size() != 0) {
            FilterItem filterItem = this.filterItems.get(i);
            groupViewHolder.downloadView.setTag(Integer.valueOf(i));
            groupViewHolder.backgroundView.setImageResource(this.drawableIds[i]);
            TextView textView = groupViewHolder.classText;
            Objects.requireNonNull(filterItem);
            textView.setText(filterItem.className);
            TextView textView2 = groupViewHolder.nameText;
            textView2.setText(filterItem.name);
            // Size text is wrapped in parentheses; for example, a size of 2 MB shows as "(2 MB)".
            groupViewHolder.sizeText.setText("(" + filterItem.size + ")");
            groupViewHolder.freeIcon.setImageResource(R.drawable.selector_filter_store_free);
            // A stored status of 1 first selects the apply state, but the download flags below are
            // checked on every bind and set the state that stays visible.
            if (this.filterStatus[i] == 1) {
                showApplyState(groupViewHolder);
            } else {
                showFreeState(groupViewHolder);
            }
            // Priority order is downloading with animation enabled, then downloaded, then free;
            // for example, an item with both flags set and animation enabled shows the download
            // state.
            if (filterItem.downloading && this.animationEnabled) {
                showDownloadState(groupViewHolder);
            } else if (filterItem.downloaded) {
                showApplyState(groupViewHolder);
            } else {
                showFreeState(groupViewHolder);
            }
            // New listeners are created on each bind and capture this row's position and item, so
            // a reused holder does not keep an earlier row's listener.
            groupViewHolder.applyButton.setOnClickListener(new FilterBannerClickListener(this, i, filterItem));
            groupViewHolder.backgroundView.setOnClickListener(new FilterGroupClickListener(this, filterItem, i, groupViewHolder));
        }
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        if (i == 0) {
            return new BannerViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.item_filter_shop_banner, viewGroup, false));
        }
        return new GroupViewHolder(ViewStringHelper.inflateInto(viewGroup, R.layout.item_filter_shop_group, viewGroup, false));
    }

    @Override // androidx.recyclerview.widget.RecyclerView.Adapter
    public void onViewRecycled(RecyclerView.ViewHolder holder) {
        // Returns early while the queue is empty, so rows are refreshed only after some item has
        // been queued for download.
        if (this.downloadQueue.size() == 0) {
            return;
        }
        // Looks the item up by the holder's current adapter position and restarts the download
        // animation if the item is still downloading.
        FilterItem filterItem = this.filterItems.get(holder.getAdapterPosition());
        if (filterItem != null) {
            GroupViewHolder groupViewHolder = (GroupViewHolder) holder;
            if (filterItem.downloading && this.animationEnabled) {
                showDownloadState(groupViewHolder);
            }
        }
    }

    /**
     * Each of the three state methods shows one of the free icon, download view and apply button
     * and hides the other two. This method and showApplyState also clear the download view's
     * animations so they stop.
     */
    public final void showFreeState(GroupViewHolder groupViewHolder) {
        groupViewHolder.freeIcon.setVisibility(View.VISIBLE);
        RecyclingTransitionView downloadView = groupViewHolder.downloadView;
        downloadView.inImage.clearAnimation();
        downloadView.outImage.clearAnimation();
        groupViewHolder.applyButton.setVisibility(View.GONE);
        groupViewHolder.downloadView.setVisibility(View.GONE);
    }

    /**
     * Public because FilterGroupClickListener calls it right after queuing an item; it starts the
     * up and down animations on the download view's two images.
     */
    public void showDownloadState(GroupViewHolder groupViewHolder) {
        groupViewHolder.freeIcon.setVisibility(View.GONE);
        groupViewHolder.downloadView.setVisibility(View.VISIBLE);
        RecyclingTransitionView downloadView = groupViewHolder.downloadView;
        downloadView.inImage.startAnimation(downloadView.upAnimation);
        downloadView.outImage.startAnimation(downloadView.downAnimation);
        groupViewHolder.applyButton.setVisibility(View.GONE);
    }

    public final void showApplyState(GroupViewHolder groupViewHolder) {
        groupViewHolder.freeIcon.setVisibility(View.GONE);
        RecyclingTransitionView downloadView = groupViewHolder.downloadView;
        downloadView.inImage.clearAnimation();
        downloadView.outImage.clearAnimation();
        groupViewHolder.downloadView.setVisibility(View.GONE);
        groupViewHolder.applyButton.setVisibility(View.VISIBLE);
    }
}
