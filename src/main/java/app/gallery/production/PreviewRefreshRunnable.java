/*
 * Sets the pager adapter's page to 0 before attaching it to the recycler view, then sets the
 * recycler view's alpha to 1 so it is fully visible.
 */
package app.gallery.production;

import com.image.singleselector.ShowProductionImageActivity;

public class PreviewRefreshRunnable implements Runnable {
    public final ShowProductionImageActivity activity;

    public PreviewRefreshRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.page = 0;
        activity.pagerAdapter.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1f);
    }
}
