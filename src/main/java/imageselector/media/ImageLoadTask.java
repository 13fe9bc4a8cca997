/*
 * Loads PNG and JPG images with a positive size from the device's image store, normalizes their
 * add time to seconds, orders them newest first and hands the folders built by
 * FolderGrouper.groupByFolder to the callback. The callback runs directly on the thread that calls
 * run. Any exception ends run quietly, and the callback is then not called.
 */
package imageselector.media;

import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

import app.folder.Image;

import java.util.ArrayList;
import java.util.Collections;

public class ImageLoadTask implements Runnable {

    public final Context context;
    public final FolderGrouper.FolderCallback callback;

    public ImageLoadTask(Context context, FolderGrouper.FolderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // The reads below index this array: 1 is the display name, 2 the size and 3 the add
            // time.
            String[] PROJECTION_BUCKET = {MediaStore.Images.Media.DATA,
                    MediaStore.Images.Media.DISPLAY_NAME,
                    MediaStore.Images.Media.SIZE,
                    MediaStore.Images.Media.DATE_ADDED,
                    MediaStore.Images.Media._ID,
                    };
            Cursor cursor = context.getApplicationContext().getContentResolver()
                    .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            PROJECTION_BUCKET,
                            null,
                            null,
                            MediaStore.Images.Media.DATE_ADDED);
            ArrayList<Image> result = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor
                            .getColumnIndex(PROJECTION_BUCKET[0]));

                    // Takes the text after the last dot; a path with no dot gives -1 here, so the
                    // whole path is kept and fails both extension checks.
                    String suffix_str = path.substring(path.lastIndexOf(".") + 1, path.length());
                    // Case-insensitive, so photo.JPG is accepted as well.
                    if (suffix_str.equalsIgnoreCase("png") ||
                            suffix_str.equalsIgnoreCase("jpg")
                            ) {
                        String title = cursor.getString(cursor
                                .getColumnIndex(PROJECTION_BUCKET[1]));
                        long dateAdded;
                        dateAdded = cursor.getLong(cursor
                                .getColumnIndex(PROJECTION_BUCKET[3]));
                        long size = cursor.getLong(cursor
                                .getColumnIndex(PROJECTION_BUCKET[2]));
                        // Zero-size rows are dropped even when the extension matches.
                        if (size > 0) {
                            String s1 = String.valueOf(dateAdded);
                            // a 13-digit value is in milliseconds; keep only the seconds part
                            if (s1.length() == 13) {
                                // For example 1600000000123 becomes the string 1600000000, parsed
                                // back to 1600000000 seconds.
                                String s2 = s1.substring(0, 10);
                                long l = Long.valueOf(s2);
                                result.add(new Image(path, l, title, 1));
                            } else {
                                result.add(new Image(path, dateAdded, title, 1));
                            }
                        }
                    }
                }

                cursor.close();
            }
            // Reverses the ascending DATE_ADDED order so the newest image comes first before
            // grouping.
            Collections.reverse(result);
            callback.onFoldersReady(
                    FolderGrouper.groupByFolder(context, result));
        } catch (Exception e) {
        }
    }
}
