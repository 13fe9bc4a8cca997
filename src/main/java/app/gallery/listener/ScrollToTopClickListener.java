/*
 * Scrolls the production image grid back to the top, debounced by one second on
 * activity.timestamp.
 */
package app.gallery.listener;

import android.view.View;

import com.image.singleselector.ImageProductionActivity;

public class ScrollToTopClickListener implements View.OnClickListener {
	public final ImageProductionActivity activity;

	public ScrollToTopClickListener(ImageProductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamp = System.currentTimeMillis();
		if(c_timestamp - activity.timestamp > 1000) {
			if(activity.imageAdapter != null && activity.imageAdapter.items != null) {
				// With more than ten items it first jumps to position 10, so the smooth scroll to
				// 0 animates over at most ten positions instead of the whole list.
				if(activity.imageAdapter.items.size() > 10) {
					if(activity.imageGrid != null) {
						activity.imageGrid.scrollToPosition(10);
						activity.imageGrid.smoothScrollToPosition(0);
					}
				} else {
					if(activity.imageGrid != null) {
						activity.imageGrid.smoothScrollToPosition(0);
					}
				}
			}
			activity.timestamp = System.currentTimeMillis();
		}
	}
}
