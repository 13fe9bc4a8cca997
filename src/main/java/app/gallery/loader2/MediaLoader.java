/*
 * Scans the device's images and videos through MediaStore and turns each usable row into a
 * MediaItem. It keeps one combined list and one video-only list, sorts both newest first, groups
 * them with DisplayUtilKt.toImageFolderwithImages and hands the result to the callback. Everything
 * runs on whatever thread calls run(), so the callback fires on that same thread.
 */
package app.gallery.loader2;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import app.gallery.model2.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import app.util.common.DisplayUtilKt;

public class MediaLoader implements Runnable {
    public final LoadCallback callback;
    public final Context context;

    public MediaLoader(Context context, LoadCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // If any step throws, the empty catch ends the run silently and the callback is never
        // invoked.
        try {
            Uri imagesUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            // The query goes through the application context and asks only for path, name, size,
            // date and id, ordered newest first by the provider.
            Cursor cursor = this.context.getApplicationContext().getContentResolver().query(imagesUri, new String[]{"_data", "_display_name", "_size", "date_added", "_id"}, null, null, "date_added DESC");
            // allMedia collects both images and videos, while videos collects only videos.
            ArrayList allMedia = new ArrayList();
            ArrayList videos = new ArrayList();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    String displayName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added"));
                    // Rows with a size of zero are dropped, so empty image files never reach the
                    // albums.
                    if (cursor.getLong(cursor.getColumnIndex("_size")) > 0) {
                        String dateText = String.valueOf(dateAdded);
                        // A 13-digit value is in milliseconds; keep only the seconds part
                        if (dateText.length() == 13) {
                            // For example, 1700000000123 keeps its first ten digits and becomes
                            // 1700000000.
                            allMedia.add(new MediaItem(path, Long.valueOf(dateText.substring(0, 10)).longValue(), displayName, 0));
                        } else {
                            allMedia.add(new MediaItem(path, dateAdded, displayName, 0));
                        }
                    }
                }
                cursor.close();
            }
            // The video query reuses the cursor variable and has no size column, so video rows are
            // filtered by duration instead.
            cursor = this.context.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex("_data"));
                    String videoName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long videoDate = cursor.getLong(cursor.getColumnIndex("date_added"));
                    long duration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Videos with a duration of zero or less are skipped.
                    if (duration > 0) {
                        String videoDateText = String.valueOf(videoDate);
                        if (videoDateText.length() == 13) {
                            String seconds = videoDateText.substring(0, 10);
                            allMedia.add(new MediaItem(videoPath, Long.valueOf(seconds).longValue(), videoName, duration));
                            // Each list gets its own MediaItem instance, so changing an item in
                            // one list leaves the other list's copy unchanged.
                            videos.add(new MediaItem(videoPath, Long.valueOf(seconds).longValue(), videoName, duration));
                        } else {
                            allMedia.add(new MediaItem(videoPath, videoDate, videoName, duration));
                            videos.add(new MediaItem(videoPath, videoDate, videoName, duration));
                        }
                    }
                }
                cursor.close();
            }
            // Images were added before videos, so a re-sort is needed to interleave them by date.
            // The comparator sorts oldest first and reverse() flips that to newest first. The sort
            // is stable, so items with equal dates end up in reverse insertion order.
            Collections.sort(allMedia, new MediaItem());
            Collections.reverse(allMedia);
            Collections.sort(videos, new MediaItem());
            Collections.reverse(videos);
            this.callback.onFoldersLoaded(DisplayUtilKt.toImageFolderwithImages(this.context, allMedia, videos));
        } catch (Exception e) {
        }
    }
}
