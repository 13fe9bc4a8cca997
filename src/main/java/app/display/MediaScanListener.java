/*
 * Handles the media scanner's completion callback for a saved file. On older Android versions it
 * announces the new picture or video inside the app. When the hosting activity was started to
 * capture a video, it returns the scanned file's content URI as the result and closes.
 */
package app.display;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import app.display.StorageHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class MediaScanListener implements MediaScannerConnection.OnScanCompletedListener {
	public final boolean isCaptureIntent;
	public final boolean isPicture;
	public final boolean isVideo;
	public final StorageHelper storage;

	public MediaScanListener(StorageHelper storage, boolean isCaptureIntent, boolean isPicture, boolean isVideo) {
		this.storage = storage;

		this.isCaptureIntent = isCaptureIntent;
		this.isPicture = isPicture;
		this.isVideo = isVideo;
	}

	@Override
	public void onScanCompleted(String path, Uri uri) {
		// Android 7.0 以下发送新照片/新视频的广播
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
			if (isPicture) {
				LocalBroadcastManager.getInstance(storage.context).sendBroadcast(new Intent("android.hardware.action.NEW_PICTURE", uri));
				LocalBroadcastManager.getInstance(storage.context).sendBroadcast(new Intent("com.android.camera.NEW_PICTURE", uri));
			} else if (isVideo) {
				LocalBroadcastManager.getInstance(storage.context).sendBroadcast(new Intent("android.hardware.action.NEW_VIDEO", uri));
			}
		}

		// The helper's context must be an Activity, or this cast throws.
		Activity act = (Activity) storage.context;

		if (MediaStore.ACTION_VIDEO_CAPTURE.equals(act.getIntent().getAction())) {
			Intent intent = new Intent();
			intent.setData(uri);

			act.setResult(Activity.RESULT_OK, intent);
			act.finish();
		}
	}
}
