/*
 * Handles taps on a filter group's background image and chooses its action from the item's
 * download flags. A downloaded item behaves like the apply button: with "main_filter_more" set it
 * broadcasts the group action and a finish action, otherwise it records an analytics event and
 * finishes the callback's activity with result code 1. An item that is neither downloaded nor
 * downloading is queued in the adapter's downloadQueue, and its row switches to the animated
 * download state. If a callback is set, the free space of the data partition is then read. A click
 * on an item that is already downloading does nothing.
 */
package c.i.a.a.a.filtershop;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.preference.PreferenceManager;
import android.text.format.Formatter;
import android.view.View;

import com.camera.function.main.FilterShop.FilterShopActivity;
import com.camera.function.main.FilterShop.RecyclingTransitionView;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Objects;

import app.camera.main.filter.store.FilterItem;
import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FilterGroupClickListener implements View.OnClickListener {
    public final FilterShopAdapter adapter;
    public final FilterItem filterItem;
    /**
     * The bound row's holder, kept so the click can switch that same row to the download state.
     */
    public final FilterShopAdapter.GroupViewHolder holder;
    public final int position;

    public FilterGroupClickListener(FilterShopAdapter adapter, FilterItem filterItem, int position, FilterShopAdapter.GroupViewHolder holder) {
        this.adapter = adapter;
        this.filterItem = filterItem;
        this.position = position;
        this.holder = holder;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        FilterItem filterItem = this.filterItem;
        // Checked before the downloading flag, so an item flagged as both takes the apply path.
        if (filterItem.downloaded) {
            if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("main_filter_more", false)) {
                // Same position-to-action table as the apply button listener: positions 0 to 7
                // send one action each, and other positions send none.
                switch (this.position) {
                    case 0:
                        ViewStringHelper.sendActionIntent("click_filter_blonde", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 1:
                        ViewStringHelper.sendActionIntent("click_filter_mellow", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 2:
                        ViewStringHelper.sendActionIntent("click_filter_seaside", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 3:
                        ViewStringHelper.sendActionIntent("click_filter_foodie", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 4:
                        ViewStringHelper.sendActionIntent("click_filter_chromatic", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 5:
                        ViewStringHelper.sendActionIntent("click_filter_minimumism", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 6:
                        ViewStringHelper.sendActionIntent("click_filter_vibrant", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                    case 7:
                        ViewStringHelper.sendActionIntent("click_filter_season", LocalBroadcastManager.getInstance(this.adapter.context));
                        break;
                }
                ViewStringHelper.sendActionIntent("finish_filtershop_activity", LocalBroadcastManager.getInstance(this.adapter.context));
                return;
            }
            // One-based parameter; for example, position 3 reports "4".
            MobclickAgent.onEvent(this.adapter.context, "main_click_livestore_apply_para", String.valueOf(this.position + 1));
            if (this.adapter.callback != null) {
                Objects.requireNonNull(this.filterItem);
                FilterShopAdapter.ApplyCallback applyCallback = this.adapter.callback;
                String appliedFilter = null;
                FilterShopActivity.FilterApplyCallback shopCallback = (FilterShopActivity.FilterApplyCallback) applyCallback;
                Intent intent = new Intent();
                intent.putExtra("apply_filter", appliedFilter);
                shopCallback.activity.setResult(1, intent);
                shopCallback.activity.finish();
            }
        } else if (!filterItem.downloading) {
            Context context = this.adapter.context;
            Objects.requireNonNull(this.filterItem);
            MobclickAgent.onEvent(context, "filter_store_download_para", "null-null");
            // Queued before the state change; the adapter's onViewRecycled refreshes rows only
            // while this queue is non-empty.
            this.adapter.downloadQueue.add(this.filterItem);
            // Hides the free icon and the apply button, and starts the two download animations on
            // this row.
            this.adapter.showDownloadState(this.holder);
            if (this.adapter.callback != null) {
                RecyclingTransitionView downloadView = this.holder.downloadView;
                FilterShopAdapter.ApplyCallback applyCallback = this.adapter.callback;
                Objects.requireNonNull(this.filterItem);
                // The cast requires the adapter's callback to be a
                // FilterShopActivity.FilterApplyCallback; any other implementation throws
                // ClassCastException here.
                FilterShopActivity.FilterApplyCallback shopCallback = (FilterShopActivity.FilterApplyCallback) applyCallback;
                File dataDirectory = Environment.getDataDirectory();
                StatFs statFs = new StatFs(dataDirectory.getPath());
                // free bytes on the data partition, read from StatFs' hidden stat structure
                long freeBytes = 0;
                try {
                    Field declaredField = StatFs.class.getDeclaredField("mStat");
                    declaredField.setAccessible(true);
                    Object stat = declaredField.get(statFs);
                    long availableBlocks = stat.getClass().getDeclaredField("f_bavail").getLong(stat);
                    // Available bytes are available blocks times block size; for example, 1000
                    // blocks of 4096 bytes give 4,096,000 bytes.
                    freeBytes = availableBlocks * stat.getClass().getDeclaredField("f_bsize").getLong(stat);
                } catch (Exception e) {
                    e.toString();
                }
                // Formats the byte count as a human-readable size, using the activity's
                // application context.
                Formatter.formatFileSize(shopCallback.activity.getApplicationContext(), freeBytes);
            }
        }
    }
}
