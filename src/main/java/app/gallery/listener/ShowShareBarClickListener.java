/*
 * Reveals the share bar by making it visible and sliding it up from its own height to 0 over 350
 * ms. It also logs analytics events, and all of this sits behind the one-second debounce on
 * activity.startTime.
 */
package app.gallery.listener;

import android.animation.ObjectAnimator;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;

import com.umeng.analytics.MobclickAgent;

public class ShowShareBarClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public ShowShareBarClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamps = System.currentTimeMillis();
		if (c_timestamps - activity.startTime > 1000) {
			SharedPreferences sharedPreferences = PreferenceManager
					.getDefaultSharedPreferences(activity);
			// The new-user event fires only while the new_user_statistics preference is true,
			// which is also the result when the key is absent.
			if (sharedPreferences.getBoolean(
					"new_user_statistics", true)) {
				MobclickAgent.onEvent(activity,
						"newuser_operation_para",
						"picture-share");
			}
			// The bar is made visible before the animation starts, so the slide is drawn from one
			// bar height below its resting place.
			activity.shareBar.setVisibility(View.VISIBLE);
			MobclickAgent.onEvent(activity, "gallery_click_share");
			ObjectAnimator animator = ObjectAnimator.ofFloat(
					activity.shareBar, "translationY",
					activity.shareBar.getHeight(), 0);
			animator.setDuration(350);
			animator.start();
			activity.startTime = System.currentTimeMillis();
		}
	}
}
