/*
 * Handles a tap on one item of the filter strip. Through the adapter's listener, it either opens
 * the filter shop for the STORE entry or applies the chosen filter to the camera manager and
 * updates the activity's filter fields, panels and buttons. Template filters go through
 * setLutFilter with a name read from the activity's filter adapter, and other filters go through
 * setFilterType. NONE then clears the filter state and hides the filter panel. Last, the strip's
 * layout manager is queried for its visible positions inside a try block.
 */
package app.camera.listeners;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.umeng.analytics.MobclickAgent;
import app.filter.effect.FilterType;
import app.filter.effect.FilterUtils;
import com.camera.function.main.FilterShop.FilterShopActivity;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class FilterItemClickListener implements View.OnClickListener {
    public final FilterAdapter adapter;
    public final int position;

    public FilterItemClickListener(FilterAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Position 0 is never stored as the selection, so tapping it keeps the previous highlight
        // while its action below still runs.
        if (position != 0) {
            adapter.selectedPosition = position;
            adapter.notifyDataSetChanged();
        }
        FilterAdapter.FilterListener listener = adapter.listener;
        if (listener != null) {
            int index = position;
            FilterType filterType = adapter.items.get(index);
            // The listener is taken to be an ActivityCallbackHolder; any other implementation
            // throws ClassCastException at this cast.
            ActivityCallbackHolder holder = (ActivityCallbackHolder) listener;
            if (filterType == FilterType.STORE) {
                CameraPreviewActivity activity = holder.activity;
                // The shop is started for a result with request code 3, which identifies its
                // result when it returns to the activity.
                activity.startActivityForResult(new Intent(activity, FilterShopActivity.class), 3);
                activity.overridePendingTransition(R.anim.activity_in, R.anim.activity_stay_alpha_out);
                MobclickAgent.onEvent(holder.activity, "main_click_live_store");
            } else {
                // The "Oslo" filter logs one extra event on top of the generic per-filter event
                // below.
                if (FilterUtils.getFilterName(filterType).equals("Oslo")) {
                    MobclickAgent.onEvent(holder.activity, "main_click_firstfilter");
                }
                MobclickAgent.onEvent(holder.activity, "main_click_filters_para", FilterUtils.getFilterName(filterType));
                // The filter's name is shown in the center of the preview at size 18.
                holder.activity.showCenterText(FilterUtils.getFilterName(filterType), 18);
                if (FilterUtils.isTemplateFilter(filterType)) {
                    // Template filter names are looked up at the item position minus 95, so item
                    // 97 reads the name at index 2 of the activity's filter adapter.
                    index -= 95;
                    CameraPreviewActivity activity = holder.activity;
                    activity.cameraManager.setLutFilter(activity.filterAdapter.getFilterName(index), filterType);
                    // Template filters record their name and type in the currentStoreFilter
                    // fields; the other branch sets both to null.
                    activity.currentStoreFilter = activity.filterAdapter.getFilterName(index);
                    activity.currentStoreFilterType = filterType;
                } else {
                    holder.activity.cameraManager.setFilterType(filterType);
                    CameraPreviewActivity activity = holder.activity;
                    activity.currentStoreFilter = null;
                    activity.currentStoreFilterType = null;
                }
                // NONE is checked after the apply step, so setFilterType has already passed NONE
                // to the camera manager before the panels are hidden.
                if (filterType.equals(FilterType.NONE)) {
                    CameraPreviewActivity activity = holder.activity;
                    activity.filterActive = false;
                    // The beauty level button stays visible while isShooting or beautyActive is
                    // set.
                    if (!activity.isShooting && !activity.beautyActive) {
                        activity.beautyLevelButton.setVisibility(View.INVISIBLE);
                    }
                    holder.activity.filterPanel.setVisibility(View.INVISIBLE);
                    holder.activity.bottomContainer.setVisibility(View.INVISIBLE);
                    holder.activity.filterButton.setImageResource(R.drawable.selector_filter);
                    holder.activity.currentStoreFilter = null;
                    holder.activity.currentStoreFilterType = null;
                } else {
                    CameraPreviewActivity activity = holder.activity;
                    activity.filterActive = true;
                    activity.filterPanel.setVisibility(View.VISIBLE);
                    // Any filter other than NONE shows the filter panel and hides the bottom
                    // container, so the two are not shown together.
                    holder.activity.bottomContainer.setVisibility(View.INVISIBLE);
                    holder.activity.filterButton.setImageResource(R.drawable.selector_filter_slt);
                    holder.activity.beautyLevelButton.setVisibility(View.VISIBLE);
                    // The HDR setting is refreshed only when a real filter is chosen.
                    holder.activity.updateHdrSetting();
                }
            }
        }
        // With no listener there is no list to refresh, so the click ends here.
        if (adapter.listener == null) {
            return;
        }
        RecyclerView recyclerView = ((ActivityCallbackHolder) adapter.listener).activity.filterRecycler;
        // If the layout manager is null or not a LinearLayoutManager, or the adapter is null, the
        // call throws inside this block and the catch swallows it.
        try {
            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
            layoutManager.findFirstVisibleItemPosition();
            View firstView = layoutManager.findViewByPosition(layoutManager.findFirstCompletelyVisibleItemPosition());
            if (firstView != null) {
                layoutManager.getPosition(firstView);
            }
            layoutManager.findLastVisibleItemPosition();
            View lastView = layoutManager.findViewByPosition(layoutManager.findLastCompletelyVisibleItemPosition());
            if (lastView != null) {
                layoutManager.getPosition(lastView);
            }
            recyclerView.getAdapter().getItemCount();
        } catch (Exception e) {
            // layout errors are ignored
        }
    }
}
