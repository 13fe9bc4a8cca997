/*
 * Handles taps on a filter group's apply button in the filter shop list. When the shared
 * preference "main_filter_more" is true, it broadcasts a group action chosen by the row position,
 * then a "finish_filtershop_activity" action, through the local broadcast manager. Otherwise it
 * records an analytics event and, if the adapter has a callback, sets result code 1 on the
 * callback's activity and finishes it. The context and callback come from the adapter that created
 * the listener, and the position is fixed when the row is bound.
 */
package c.i.a.a.a.filtershop;

import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.FilterShop.FilterShopActivity;

import java.util.Objects;

import app.camera.main.filter.store.FilterItem;
import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FilterBannerClickListener implements View.OnClickListener {
    public final FilterShopAdapter adapter;
    public final FilterItem filterItem;
    /**
     * Row index captured when the adapter bound the row; it selects both the broadcast action and
     * the analytics parameter.
     */
    public final int position;

    public FilterBannerClickListener(FilterShopAdapter adapter, int position, FilterItem filterItem) {
        this.adapter = adapter;
        this.position = position;
        this.filterItem = filterItem;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View view) {
        if (PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getBoolean("main_filter_more", false)) {
            // Positions 0 to 7 each map to one action, in the same order as the adapter's eight
            // groups; any other position sends no group action but still sends the finish action
            // below.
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
            // Sent on every broadcast-path click, whatever the position; the return keeps this
            // path from also setting an activity result.
            ViewStringHelper.sendActionIntent("finish_filtershop_activity", LocalBroadcastManager.getInstance(this.adapter.context));
            return;
        }
        // The parameter is one-based: a tap on position 0 reports "1".
        MobclickAgent.onEvent(this.adapter.context, "main_click_livestore_apply_para", String.valueOf(this.position + 1));
        if (this.adapter.callback != null) {
            Objects.requireNonNull(this.filterItem);
            FilterShopAdapter.ApplyCallback applyCallback = this.adapter.callback;
            String appliedFilter = null;
            // The adapter's callback must be a FilterShopActivity.FilterApplyCallback, since this
            // cast throws ClassCastException for any other ApplyCallback.
            FilterShopActivity.FilterApplyCallback shopCallback = (FilterShopActivity.FilterApplyCallback) applyCallback;
            Intent intent = new Intent();
            intent.putExtra("apply_filter", appliedFilter);
            shopCallback.activity.setResult(1, intent);
            shopCallback.activity.finish();
        }
    }
}
