/*
 * Handles the Tumblr share button: it logs an analytics event, then calls shareToPackage when
 * activity.showTumblr is set and otherwise shows a toast.
 */
package app.gallery.listener;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

public class TumblrShareClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public TumblrShareClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamps = System.currentTimeMillis();
		// A click that comes less than 1000 ms after the last handled one, stored in the
		// activity's shared startTime, is dropped.
		if(c_timestamps - activity.startTime > 1000) {
			MobclickAgent.onEvent(activity,
					"gallery_click_share_para", "tumblr");
			if(activity.showTumblr) {
				activity.shareToPackage("com.tumblr");
			} else {
				try {
					ToastUtils.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}
			// Reset on both paths, so the next click is measured from this one.
			activity.startTime = System.currentTimeMillis();
		}
	}
}
