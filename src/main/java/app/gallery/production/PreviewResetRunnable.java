/*
 * Runs the same steps as the refresh runnable: page 0 is set first, then the adapter is attached
 * to the recycler view and the view is made fully opaque.
 */
package app.gallery.production;

import com.image.singleselector.ShowProductionImageActivity;

public class PreviewResetRunnable implements Runnable{
    public final ShowProductionImageActivity activity;

    public PreviewResetRunnable(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        activity.pagerAdapter.page = 0;
        activity.pagerAdapter.attach(activity.recyclerView);
        activity.recyclerView.setAlpha(1f);
    }
}
