/*
 * Handles the Snapchat share button: it logs an analytics event, then calls shareToPackage with
 * the Snapchat package when activity.showAlbum is set and otherwise shows a toast.
 */
package app.gallery.listener;

import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

public class SnapchatShareClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public SnapchatShareClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamps = System.currentTimeMillis();
		// Clicks less than 1000 ms after the last handled one are ignored; the time comes from the
		// startTime field shared on the activity.
		if(c_timestamps - activity.startTime > 1000) {
			MobclickAgent.onEvent(activity,
					"gallery_click_share_para", "snapchat");
			if(activity.showAlbum) {
				activity.shareToPackage("com.snapchat.android");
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
