/*
 * Slides the share bar down by its own height over 350 ms and hides it when the animation ends,
 * behind the shared one-second debounce on activity.startTime.
 */
package app.gallery.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

public class HideShareBarClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public HideShareBarClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamps = System.currentTimeMillis();
		if (c_timestamps - activity.startTime > 1000) {
			// Moves from 0 to getHeight(); for example, a 120 px bar ends 120 px below its resting
			// place.
			ObjectAnimator animator = ObjectAnimator.ofFloat(
					activity.shareBar, "translationY", 0,
					activity.shareBar.getHeight());
			animator.setDuration(350);
			animator.start();
			// GONE is set only at the end, so the bar stays visible while it slides out.
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					super.onAnimationEnd(animation);
					activity.shareBar.setVisibility(View.GONE);
				}
			});
			activity.startTime = System.currentTimeMillis();
		}
	}
}
