/*
 * Scans the device's video store, counts files per known extension into FolderGrouper's static
 * counters, keeps videos with a recognized extension and a positive duration, and passes them,
 * newest first and grouped by directory, to the callback on the running thread. The counters are
 * zeroed at the start of every run, so their values describe only the latest scan, and here they
 * are only written to the debug log. Any exception ends the run through the empty catch, and the
 * callback is then not called.
 */
package imageselector.media;

import static imageselector.media.FolderGrouper.*;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.util.Log;

import app.folder.Image;

import java.util.ArrayList;
import java.util.Collections;

public class VideoLoadTask implements Runnable {

    public final Context context;
    public final FolderGrouper.FolderCallback callback;

    public VideoLoadTask(Context context, FolderGrouper.FolderCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // Zeroed first so counts from an earlier scan do not carry over; the fields are static
            // and shared by every task instance.
            mkvCount = 0;
            mp4Count = 0;
            aviCount = 0;
            datCount = 0;
            asfCount = 0;
            movCount = 0;
            flvCount = 0;
            f4vCount = 0;
            rmvbCount = 0;
            tsCount = 0;
            vobCount = 0;
            webmCount = 0;
            wmvCount = 0;
            // The reads below index this array: 1 is the title, 2 the add time and 4 the duration.
            String[] PROJECTION_BUCKET = {MediaStore.Video.Media.DATA,
                    MediaStore.Video.Media.TITLE,
                    MediaStore.Video.Media.DATE_ADDED,
                    MediaStore.Video.Media._ID,
                    MediaStore.Video.Media.DURATION};
            Uri mImageUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Log.d("ImageModel", "run: mImageUri = " + mImageUri);
             // Sorted by DATE_ADDED ascending; the list is reversed later so the newest comes
             // first.
             Cursor cursor = context.getApplicationContext().getContentResolver()
                     .query(mImageUri,
                             PROJECTION_BUCKET,
                             null,
                             null,
                        MediaStore.Video.Media.DATE_ADDED);
            ArrayList<Image> result = new ArrayList<>();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    // The path is read before any filter, so every row with a known extension is
                    // counted, including ones the duration check later drops.
                    String path = cursor.getString(cursor.getColumnIndex(PROJECTION_BUCKET[0]));
                    // With no dot this is -1, so the substring is the whole path and matches no
                    // extension.
                    int dotIndex = path.lastIndexOf(".");
                    String suffix_str = path.substring(dotIndex+1, path.length());
                    // Case-insensitive, so clip.MP4 counts as mp4, and each path increments at
                    // most one counter.
                    if (suffix_str.equalsIgnoreCase("mp4")) {
                        mp4Count++;
                    } else if (suffix_str.equalsIgnoreCase("mkv")) {
                        mkvCount++;
                    } else if (suffix_str.equalsIgnoreCase("avi")) {
                        aviCount++;
                    } else if (suffix_str.equalsIgnoreCase("dat")) {
                        datCount++;
                    } else if (suffix_str.equalsIgnoreCase("asf")) {
                        asfCount++;
                    } else if (suffix_str.equalsIgnoreCase("mov")) {
                        movCount++;
                    } else if (suffix_str.equalsIgnoreCase("flv")) {
                        flvCount++;
                    } else if (suffix_str.equalsIgnoreCase("f4v")) {
                        f4vCount++;
                    } else if (suffix_str.equalsIgnoreCase("rmvb")) {
                        rmvbCount++;
                    } else if (suffix_str.equalsIgnoreCase("ts")) {
                        tsCount++;
                    } else if (suffix_str.equalsIgnoreCase("vob")) {
                        vobCount++;
                    } else if (suffix_str.equalsIgnoreCase("webm")) {
                        webmCount++;
                    } else if (suffix_str.equalsIgnoreCase("wmv")) {
                        wmvCount++;
                    }
                    // The same thirteen extensions as the counter chain, so every counted file is
                    // also considered for the result.
                    if (suffix_str.equalsIgnoreCase("mp4") ||
                            suffix_str.equalsIgnoreCase("mkv") ||
                            suffix_str.equalsIgnoreCase("webm") ||
                       suffix_str.equalsIgnoreCase("avi") ||
                            suffix_str.equalsIgnoreCase("dat") ||
                            suffix_str.equalsIgnoreCase("asf") ||
                            suffix_str.equalsIgnoreCase("mov") ||
                            suffix_str.equalsIgnoreCase("flv") ||
                            suffix_str.equalsIgnoreCase("f4v") ||
                            suffix_str.equalsIgnoreCase("rmvb") ||
                            suffix_str.equalsIgnoreCase("ts") ||
                            suffix_str.equalsIgnoreCase("vob") ||
                            suffix_str.equalsIgnoreCase("wmv")
                    ) {
                    long dateAdded;
                    String title = cursor.getString(cursor.getColumnIndex(PROJECTION_BUCKET[1]));
                    dateAdded = cursor.getLong(cursor.getColumnIndex(PROJECTION_BUCKET[2]));
                    long duration = cursor.getLong(cursor.getColumnIndex(PROJECTION_BUCKET[4]));
                    // Videos with zero or negative duration are counted above but left out of the
                    // result.
                    if (duration > 0) {
                        String s1 = String.valueOf(dateAdded);
                        // a 13-digit value is in milliseconds; keep only the seconds part
                        if (s1.length() == 13) {
                            // For example 1600000000123 is cut to its first ten digits,
                            // 1600000000.
                            String s2 = s1.substring(0, 10);
                            long l = Long.valueOf(s2);
                            // Here the fourth Image argument is the duration, where the image
                            // loaders pass 1.
                            result.add(new Image(path, l, title, duration));
                        } else {
                            result.add(new Image(path, dateAdded, title, duration));
                        }
                    }
                    }
                }
                cursor.close();
            }
            Log.d("ImageModel", "run: mp4Count = " + mp4Count);
            Log.d("ImageModel", "run: mkvCount = " + mkvCount);
            Log.d("ImageModel", "run: aviCount = " + aviCount);
            Log.d("ImageModel", "run: datCount = " + datCount);
            Log.d("ImageModel", "run: asfCount = " + asfCount);
            Log.d("ImageModel", "run: movCount = " + movCount);
            Log.d("ImageModel", "run: flvCount = " + flvCount);
            Log.d("ImageModel", "run: f4vCount = " + f4vCount);
            Log.d("ImageModel", "run: rmvbCount = " + rmvbCount);
            Log.d("ImageModel", "run: tsCount = " + tsCount);
            Log.d("ImageModel", "run: vobCount = " + vobCount);
            Log.d("ImageModel", "run: webmCount = " + webmCount);
            Log.d("ImageModel", "run: webmCount = " + webmCount);
            PreferenceManager.getDefaultSharedPreferences(context).getBoolean("is_first_go_video_selector", false);
            // Reversal turns the ascending add-time order into newest first before grouping.
            Collections.reverse(result);
            // groupByFolder labels the first folder with the all-videos string, and the callback
            // receives the list on this same thread.
            callback.onFoldersReady(FolderGrouper.groupByFolder(context, result));
        } catch (Exception e) {
        }
    }
}
