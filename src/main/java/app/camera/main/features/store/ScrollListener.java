/*
 * Any scroll state other than idle turns the adapter's animation flag off. Reaching idle turns it
 * back on and rebinds every row.
 */
package app.camera.main.features.store;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.FilterShop.FilterShopActivity;

/**
 * The filter shop's list scroll: the download animation stops while the list moves and comes back
 * on the rows shown once it rests.
 */
public class ScrollListener extends RecyclerView.OnScrollListener {
    public final FilterShopActivity activity;

    public ScrollListener(FilterShopActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // Scroll events that come before the adapter exists are ignored.
        if (activity.adapter == null) {
            return;
        }
        if (newState == RecyclerView.SCROLL_STATE_IDLE) {
            activity.adapter.animationEnabled = true;
            // The full rebind is what lets rows that are already bound pick up the restored flag.
            activity.adapter.notifyDataSetChanged();
        } else {
            activity.adapter.animationEnabled = false;
        }
    }
}
