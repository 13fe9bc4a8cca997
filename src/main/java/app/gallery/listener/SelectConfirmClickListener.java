/*
 * Confirms a multi-selection in the production grid by adding each selected item to
 * AlbumState.favorites. For every selected path it builds a new MediaItem, fills dateAdded (and
 * duration for videos) by scanning the MediaStore, and appends it without checking for an existing
 * entry. It then leaves selection mode, resets the toolbar buttons, clears the adapter's selection
 * and reloads the images. Last, it replaces favorites with a copy that has repeated items removed.
 */
package app.gallery.listener;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.gallery.model.MediaItem;
import app.gallery.state.AlbumState;
import app.media.utils.MediaUtils;

public class SelectConfirmClickListener implements View.OnClickListener {
	public final ImageProductionActivity activity;

	public SelectConfirmClickListener(ImageProductionActivity activity) {
		this.activity = activity;
	}

	@Override
	public void onClick(View v) {
		long c_timestamp = System.currentTimeMillis();
		if (c_timestamp - activity.timestamp > 1000) {
			ArrayList<MediaItem> selectedItems = activity.imageAdapter.selectedItems;
			// A null or empty selection does nothing beyond resetting the debounce timestamp.
			if (selectedItems != null && selectedItems.size() > 0) {
				for (int i = 0, size = selectedItems.size(); i < size; i++) {
					// A fresh MediaItem is built from the path, so the selected object itself is
					// not what goes into favorites.
					MediaItem mediaItem = new MediaItem();
					String path = selectedItems.get(i).path;
					mediaItem.path = path;
					if (!MediaUtils.isImageFile(path) && MediaUtils.isVideoFile(path)) {
						long date = 0;
						long duration = 0;
						Cursor cursor = activity.getApplicationContext().
								getContentResolver().query(
										MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
										new String[] { MediaStore.Video.Media.DATA,
												MediaStore.Video.Media.DURATION,
												MediaStore.Video.Media.DATE_ADDED },
										null,
										null,
										null);
						File file = new File(path);
						if (cursor != null) {
							// Full scan of the video store: the last row whose DATA equals the
							// path supplies DATE_ADDED and DURATION, and with no match both stay
							// 0.
							while (cursor.moveToNext()) {
								String _id = cursor
										.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
								if (_id.equals(file.getPath())) {
									date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
									duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
								}
							}
							cursor.close();
						}
						mediaItem.dateAdded = date;
						mediaItem.duration = duration;
						AlbumState.favorites.add(mediaItem);
					} else {
						// Only this branch is wrapped in a try, so an exception here drops just
						// this item and the loop moves on to the next.
						try {
							long date = 0;
							Cursor cursor = activity.getApplicationContext().
									getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
											new String[] { MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED },
											null,
											null,
											null);
							File file = new File(path);
							if (cursor != null) {
								while (cursor.moveToNext()) {
									String _id = cursor
											.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
									if (_id.equals(file.getPath())) {
										date = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
									}
								}
								cursor.close();
							}
							mediaItem.dateAdded = date;
							mediaItem.duration = 0;
							AlbumState.favorites.add(mediaItem);
						} catch (Exception e) {
						}
					}
				}
				// Restores the normal toolbar: the back button is shown and the close, share,
				// delete and favorite buttons are hidden.
				activity.backButton.setVisibility(View.VISIBLE);
				activity.closeButton.setVisibility(View.GONE);
				activity.shareImage.setVisibility(View.GONE);
				activity.deleteImage.setVisibility(View.GONE);
				activity.favoriteImage.setVisibility(View.GONE);
				activity.imageAdapter.selectionMode = false;
				activity.imageAdapter.selectedPositions = null;
				// notify the adapter's observers that the data changed
				activity.imageAdapter.notifyDataSetChanged();
				activity.imageAdapter.selectedItems.clear();
				activity.reloadImages();
				// Runs after every item has been appended, so repeats added by this loop and ones
				// already present are both collapsed.
				ArrayList<MediaItem> list = removeRepeat(AlbumState.favorites);
				AlbumState.favorites = list;
			}
			activity.timestamp = System.currentTimeMillis();
		}
	}
	/**
	 * Returns a new list with the first occurrence of each item in its original order, where
	 * equality is decided by ArrayList.contains and so by MediaItem.equals. The input list is left
	 * unmodified. Each contains call scans the result built so far, so the cost grows with the
	 * square of the list size.
	 */
	private ArrayList<MediaItem> removeRepeat(ArrayList<MediaItem> mediaItemList) {
		ArrayList<MediaItem> newMediaItemList = new ArrayList<MediaItem>();
		Iterator<MediaItem> it = mediaItemList.iterator();
		while (it.hasNext()) {
			Object str = it.next();
			if (!newMediaItemList.contains(str)) {
				newMediaItemList.add((MediaItem)str);
			}
		}

		return newMediaItemList;
	}
}
