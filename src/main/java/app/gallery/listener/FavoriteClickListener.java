/*
 * Toggles the item shown in the viewer in or out of the shared AlbumState.favorites list. After
 * the one-second debounce on activity.startTime it logs analytics and takes the path at
 * pagerAdapter.page from imagePaths. It then scans the MediaStore for that path's date added, plus
 * duration for videos, and either removes a favorite with the same path or appends a new
 * MediaItem. The favorite icon and activity.shouldReload are set to match, and the icon animation
 * runs only when an item is added.
 */
package app.gallery.listener;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import com.umeng.analytics.MobclickAgent;
import app.gallery.model.MediaItem;
import app.gallery.state.AlbumState;
import app.media.utils.MediaUtils;

public class FavoriteClickListener implements View.OnClickListener {
	public final ShowProductionImageActivity activity;

	public FavoriteClickListener(ShowProductionImageActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamp = System.currentTimeMillis();
		if (c_timestamp - activity.startTime > 1000) {
			try {
				SharedPreferences sharedPreferences = PreferenceManager
						.getDefaultSharedPreferences(activity);
				// The new-user event is sent only while the new_user_statistics preference is
				// true, and a missing key also counts as true.
				if (sharedPreferences.getBoolean(
						"new_user_statistics", true)) {
					MobclickAgent.onEvent(activity,
							"newuser_operation_para",
							"picture-favourate");
				}
				MobclickAgent.onEvent(activity, "gallery_clikc_collect");
				long date = 0;
				long duration;
				MediaItem mediaItem = new MediaItem();
				// An out-of-range page changes neither favorites nor the icon; only startTime is
				// reset.
				int position = activity.pagerAdapter.page;
				if(position >= 0 && position < activity.imagePaths.size()) {
					activity.currentPath = activity.imagePaths
							.get(position);
					mediaItem.path = activity.currentPath;
					// A path takes the video branch only if it is not an image and is a video
					// file, so a path that is neither goes down the image branch.
					if(!MediaUtils.isImageFile(activity.currentPath) && MediaUtils.isVideoFile(activity.currentPath)) {
						duration = 0;
						Cursor cursor = activity.getApplicationContext().
								getContentResolver().query(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION,
												MediaStore.Video.Media.DATE_ADDED },
										null,
										null,
										null);
						File file = new File(activity.currentPath);
						if (cursor != null) {
							// Every row of the video store is scanned with no selection. The last
							// row whose DATA equals the path sets date (DATE_ADDED, seconds) and
							// duration (DURATION, milliseconds); with no match both stay 0.
							while (cursor.moveToNext()) {
								String _id = cursor
										.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
								if(_id.equals(file.getPath())) {
									date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
									duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
								}
							}
							cursor.close();
						}
						if (AlbumState.favorites.size() > 0) {
							int size = AlbumState.favorites.size();
							// Paths are matched as exact strings. The method returns straight
							// after remove, so the shifted indexes are never read and the item is
							// not added back.
							for (int i = 0; i < size; i++) {
								if (AlbumState.favorites.get(i).path
										.equals(activity.currentPath)) {
									AlbumState.favorites.remove(i);
									activity.favoriteIcon
											.setImageResource(R.drawable.ic_favorite_default);
									activity.shouldReload = false;
									return;
								}
							}
							// Reached only when no favorite has this path, so this listener never
							// adds a second entry for the same path.
							mediaItem.dateAdded = date;
							mediaItem.duration = duration;
							AlbumState.favorites.add(mediaItem);
							activity.favoriteIcon
									.setImageResource(R.drawable.ic_favorite_select);
							activity.shouldReload = true;
							activity.animateFavoriteIcon();
						} else {
							mediaItem.dateAdded = date;
							mediaItem.duration = duration;
							AlbumState.favorites.add(mediaItem);
							activity.favoriteIcon
									.setImageResource(R.drawable.ic_favorite_select);
							activity.shouldReload = true;
							activity.animateFavoriteIcon();
						}
					} else {
						Cursor cursor = activity.getApplicationContext()
								.getContentResolver()
								.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED },
										null,
										null,
										null
								);
						File file = new File(activity.currentPath);
						if (cursor != null) {
							// Same scan as for videos, but only DATE_ADDED is read; images are
							// stored with duration 0.
							while (cursor.moveToNext()) {
								String _id = cursor
										.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
								if(_id.equals(file.getPath())) {
									date = cursor.getLong(cursor
											.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
								}
							}
							cursor.close();
						}
						if(AlbumState.favorites.size() > 0) {
							int size = AlbumState.favorites.size();
							for(int i = 0; i < size; i++) {
								if(AlbumState.favorites.get(i).path.equals(activity.currentPath)) {
									AlbumState.favorites.remove(i);
									activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_default);
									activity.shouldReload = false;
									return;
								}
							}

							mediaItem.dateAdded = date;
							mediaItem.duration = 0;
							AlbumState.favorites.add(mediaItem);
							activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
							activity.shouldReload = true;
							activity.animateFavoriteIcon();
						} else {
							mediaItem.dateAdded = date;
							mediaItem.duration = 0;
							AlbumState.favorites.add(mediaItem);
							activity.favoriteIcon.setImageResource(R.drawable.ic_favorite_select);
							activity.shouldReload = true;
							activity.animateFavoriteIcon();
						}
					}
				}
			} catch(Exception e) {

			}
			// Any exception during the lookup or the toggle is swallowed, and startTime is still
			// reset, so the next second is debounced either way.
			activity.startTime = System.currentTimeMillis();
		}
	}
}
