/*
 * Once ShowProductionImageActivity's list stops scrolling, sets the list to full opacity and works
 * out which item counts as the current page from the first and last visible positions. That page
 * is stored in pagerAdapter.page. The favorite and edit icons are then refreshed.
 */
package app.gallery.listener;

import androidx.recyclerview.widget.RecyclerView;

import com.image.singleselector.ShowProductionImageActivity;

public class RecyclerScrollListener extends RecyclerView.OnScrollListener {
    public final ShowProductionImageActivity activity;

    public RecyclerScrollListener(ShowProductionImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Only the idle state is handled. The snap position is worked out again from findFirstVisibleItemPosition() and
            // findLastVisibleItemPosition() after each scroll stops.
            case RecyclerView.SCROLL_STATE_IDLE:
                if (activity.recyclerView != null) {
                    // Alpha is restored on every stop, so a list hidden at alpha 0 reappears once
                    // it settles.
                    activity.recyclerView.setAlpha(1f);
                }
                int first = activity.layoutManager.findFirstVisibleItemPosition();
                int last = activity.layoutManager.findLastVisibleItemPosition();

                // Traced cases: first 0 and last 0 give 0; first 0 and last 1 give 1; first 4 and
                // last 4 give 4. First 4 and last 6 give 5, the item after the first visible one.
                if (first == 0 && last == 0) {
                    activity.pagerAdapter.page = 0;
                }
                else if (first == 0 && last == 1) {
                    activity.pagerAdapter.page = 1;
                }
                else if (first == last) {
                    activity.pagerAdapter.page = last;
                }
                else {
                    activity.pagerAdapter.page = first + 1;
                }

                // The icons are refreshed after page is set, so both updates run with the new
                // value.
                activity.updateFavoriteIcon();
                activity.updateEditIcon();
                break;
        }
    }
}
