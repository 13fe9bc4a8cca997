/*
 * Each selected path becomes a new MediaItem. Its dateAdded, and for videos its duration, come
 * from scanning the whole MediaStore image or video table for a row whose DATA column equals that
 * path. The activity's timestamp acts as a 500 ms debounce, and ScrollTopClickListener reads and
 * writes the same timestamp. After the copy, the activity's toolbar is reset to show only the back
 * button and its images are reloaded.
 */
package app.gallery.production;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import com.image.singleselector.ImageProductionActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import app.gallery.state.AlbumState;
import app.gallery.model.MediaItem;
import app.media.utils.MediaUtils;

/**
 * Click handler that copies the adapter's selected items into AlbumState.favorites, leaves
 * select mode and then drops duplicate entries from that shared list.
 */
public class ProductionConfirmClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ProductionConfirmClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A tap within 500 ms of the last recorded time is ignored. The time is also recorded when
        // nothing is selected, so repeated empty taps keep blocking each other.
        if (System.currentTimeMillis() - activity.timestamp <= 500) return;
        if (activity.imageAdapter.selectedItems == null || activity.imageAdapter.selectedItems.size() <= 0) {
            activity.timestamp = System.currentTimeMillis();
            return;
        }
        for (int i = 0, size = activity.imageAdapter.selectedItems.size(); i < size; i++) {
            MediaItem medium = new MediaItem();
            medium.path = activity.imageAdapter.selectedItems.get(i).path;
            // Anything not recognised as video, including unknown types, takes the image branch.
            if (MediaUtils.isImageFile(medium.path) || !MediaUtils.isVideoFile(medium.path)) {
                try {
                    // The query has no selection clause, so every image row is read for each
                    // selected item; for example, 3 selected items and 2000 images read 6000 rows.
                    Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media.DATA, MediaStore.Images.Media.DATE_ADDED}, null, null, null);
                    File file = new File(medium.path);
                    long dateAdded = 0;
                    if (cursor != null) {
                        while (cursor.moveToNext()) {
                            String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
                            // If no row matches, dateAdded stays 0; if several rows match, the
                            // last one wins.
                            if (path.equals(file.getPath())) {
                                dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_ADDED));
                            }
                        }
                        cursor.close();
                    }
                    medium.dateAdded = dateAdded;
                    medium.duration = 0;
                    // The add happens inside the try, so a failed query skips only this item.
                    AlbumState.favorites.add(medium);
                } catch (Exception e) {
                    //ignore...
                }
            } else {
                // This video query has no try/catch, so an exception here ends the click before
                // the toolbar reset and dedup below.
                Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DURATION, MediaStore.Video.Media.DATE_ADDED}, null, null, null);
                File file = new File(medium.path);
                long dateAdded = 0, duration = 0;
                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        String path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA));
                        if (path.equals(file.getPath())) {
                            dateAdded = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_ADDED));
                            duration = cursor.getLong(cursor.getColumnIndexOrThrow(MediaStore.Video.Media.DURATION));
                        }
                    }
                    cursor.close();
                }
                medium.dateAdded = dateAdded;
                medium.duration = duration;
                AlbumState.favorites.add(medium);
            }
        }
        activity.backButton.setVisibility(View.VISIBLE);
        activity.closeButton.setVisibility(View.GONE);
        activity.shareImage.setVisibility(View.GONE);
        activity.deleteImage.setVisibility(View.GONE);
        activity.favoriteImage.setVisibility(View.GONE);
        activity.imageAdapter.selectionMode = false;
        activity.imageAdapter.selectedPositions = null;
        // The grid is redrawn before selectedItems is cleared, and reloadImages runs after both.
        activity.imageAdapter.notifyDataSetChanged();
        activity.imageAdapter.selectedItems.clear();
        activity.reloadImages();
        ArrayList<MediaItem> allItems = AlbumState.favorites;
        Iterator<MediaItem> it = allItems.iterator();
        ArrayList<MediaItem> li = new ArrayList<>();
        MediaItem medium;
        while (it.hasNext()) {
            medium = it.next();
            // Duplicates are judged by MediaItem's equals, and the first occurrence of each item
            // is kept in order.
            if (!li.contains(medium)) {
                li.add(medium);
            }
        }
        // The shared field now points to a new list, and any code still holding the old reference
        // keeps the undeduplicated one.
        AlbumState.favorites = li;
        activity.timestamp = System.currentTimeMillis();
    }
}
