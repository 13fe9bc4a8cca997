/*
 * Sets the pager adapter's page to 0, calls attach with the activity's RecyclerView, then makes
 * that view fully opaque again.
 */
package app.gallery.listener;

import com.image.singleselector.ShowProductionImageActivity;

public class ResetAlphaTask implements Runnable {

    public final ShowProductionImageActivity activity;

    public ResetAlphaTask(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.page = 0;
        activity.pagerAdapter.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1f);
    }
}
