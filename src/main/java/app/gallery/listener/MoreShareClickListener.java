package app.gallery.listener;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.view.View;
import android.widget.Toast;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import com.umeng.analytics.MobclickAgent;
import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;

public class MoreShareClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public MoreShareClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamp = System.currentTimeMillis();
		if(c_timestamp - activity.startTime > 1000) {
			MobclickAgent.onEvent(activity,
					"gallery_click_share_para", "more");
			int position = activity.pagerAdapter.page;
			if(position >= 0 && position < activity.imagePaths.size()) {
				try {
					activity.currentPath = activity.imagePaths.get(position);
					// Anything that is not both a non-image and a video file is shared as an
					// image.
					if(!MediaUtils.isImageFile(activity.currentPath) && MediaUtils.isVideoFile(activity.currentPath)) {
						Intent intent = new Intent(Intent.ACTION_SEND);
						File file = new File(activity.currentPath);
						// If the file is missing or is a directory, no type or stream is set, yet
						// the chooser still opens with only the subject and empty text.
						if(file.exists() && file.isFile()) {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.setType("video/*");
								Uri contentUri = MediaUtils.getVideoMediaUri(activity, file.getAbsolutePath());
								intent.putExtra(Intent.EXTRA_STREAM, contentUri);
							} else {
								intent.setType("video/*");
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							}
						}
						intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
						intent.putExtra(Intent.EXTRA_TEXT, "");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
					} else {
						Intent intent = new Intent(Intent.ACTION_SEND);
						File file = new File(activity.currentPath);
						if(file.exists() && file.isFile()) {
							if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
								intent.setType("image/*");
								Uri contentUri = MediaUtils.getImageMediaUri(activity, file.getAbsolutePath());
								intent.putExtra(Intent.EXTRA_STREAM, contentUri);
							} else {
								intent.setType("image/*");
								intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(file));
							}
						}
						intent.putExtra(Intent.EXTRA_SUBJECT, activity.getResources().getString(R.string.image_share));
						intent.putExtra(Intent.EXTRA_TEXT, "");
						intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
						activity.startActivity(Intent.createChooser(intent, activity.getResources().getString(R.string.image_share)));
					}
				} catch (Exception e) {
				}
			} else {
				ToastUtils.makeText(activity, activity.getResources().getString(R.string.error), Toast.LENGTH_SHORT).show();
			}
			// Exceptions while building or launching the intent are swallowed, and startTime is
			// reset after both the share and the error paths.
			activity.startTime = System.currentTimeMillis();
		}
	}
}
