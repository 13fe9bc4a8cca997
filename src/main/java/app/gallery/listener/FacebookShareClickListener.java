/*
 * Handles the Facebook share button: it logs an analytics event, then passes the Facebook package
 * to shareToPackage when activity.showDetails is set and otherwise shows a short toast.
 */
package app.gallery.listener;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

public class FacebookShareClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public FacebookShareClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamp = System.currentTimeMillis();
		// A click under 1000 ms after the last handled one is dropped; startTime lives on the
		// activity, so it is shared by every listener that reads it.
		if (c_timestamp - activity.startTime > 1000) {
			MobclickAgent.onEvent(activity,
					"gallery_click_share_para", "facebook");
			if(activity.showDetails) {
				activity.shareToPackage("com.facebook.katana");
			} else {
				try {
					ToastUtils.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
				} catch (Exception e) {

				}
			}
			activity.startTime = System.currentTimeMillis();
		}
	}
}
