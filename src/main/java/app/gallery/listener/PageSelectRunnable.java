/*
 * Restores the viewer to the page held by a PageListener, reattaches the pager adapter to the
 * recycler view and makes that view fully opaque.
 */
package app.gallery.listener;

import com.image.singleselector.ShowProductionImageActivity;

public class PageSelectRunnable implements Runnable {
	public final PageHolder pageHolder;

	public PageSelectRunnable(PageHolder pageHolder) {
		this.pageHolder = pageHolder;
	}

	@Override
	public void run() {
		PageListener pageListener = pageHolder.pageItem.pageListener;
		ShowProductionImageActivity activity = pageListener.activityHolder.activity;
		// The index is the stored page minus one, so a stored page of 3 selects index 2.
		activity.pagerAdapter.page = pageListener.page - 1;
		activity.pagerAdapter.attach(activity.recyclerView);
		pageHolder.pageItem.pageListener
				.activityHolder.activity.recyclerView.setAlpha(1f);
	}
}
