/*
 * Reads every image and video row from the device's external MediaStore, turns each into a
 * MediaItem, orders them newest first, and groups them into folders with
 * DisplayUtilKt.toImageFolder before handing the result to the callback. run performs blocking
 * ContentResolver queries and calls the callback on the same thread that ran it. Images with a
 * size of 0 or less and videos with a duration of 0 or less are skipped. Any exception is logged,
 * and the callback still receives a list, which is empty if grouping was never reached.
 */
package app.gallery.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.Log;

import app.gallery.model.ImageFolder;
import app.gallery.model.MediaItem;

import java.util.ArrayList;
import java.util.Collections;
import app.util.common.DisplayUtilKt;

/**
 * 加载设备中的图片和视频
 */
public class MediaLoader implements Runnable {
    public final Context context;//上下文
    public final FoldersCallback callback;//回调

    public MediaLoader(Context context, FoldersCallback callback) {
        this.context = context;
        this.callback = callback;
    }

    @Override
    public void run() {
        // Stays empty unless toImageFolder returns, so this empty list is what the callback
        // receives after a failure.
        ArrayList<ImageFolder> list = new ArrayList<>();
        try {
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            ContentResolver cr = context.getApplicationContext().getContentResolver();
            //获取文件各个文件夹下的文件内容
            Cursor cursor = cr.query(uri, new String[]{
                    MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME,
                    MediaStore.Images.ImageColumns.SIZE,
                    MediaStore.Images.ImageColumns.DATE_ADDED,
                    MediaStore.Images.ImageColumns._ID
            }, null, null, MediaStore.Images.ImageColumns.DATE_ADDED);

            ArrayList<MediaItem> items = new ArrayList<>();

            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA));//获取图片路径
                    String displayName = cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME));//获取文件名
                    long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_ADDED));//文件创建时间
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.Images.ImageColumns.SIZE));

                    // Image rows that report no positive size are skipped.
                    if (size > 0) {
                        //图片信息保存到一个item里
                        String timeFormat = String.valueOf(dateAdded);
                        // A 13-digit value is treated as milliseconds and cut to its first 10
                        // digits, which divides it by 1000 with truncation: 1234567890123 becomes
                        // 1234567890. Any other value is kept as seconds.
                        if (timeFormat.length() == 13) {
                            String newStr = timeFormat.substring(0, 10);
                            long newTimeFormat = Long.valueOf(newStr).longValue();
                            MediaItem item = new MediaItem(path, newTimeFormat, displayName, 0);
                            items.add(item);
                        } else {
                            MediaItem item = new MediaItem(path, dateAdded, displayName, 0);
                            items.add(item);
                        }
                    }
                }

                cursor.close();

            }

            // 查询条件：视频文件
            String videoSortOrder = MediaStore.Images.ImageColumns.DATE_ADDED;

            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Cursor videoCursor = cr.query(videoUri
                    , new String[]{
                            MediaStore.Video.Media.DATA,
                            MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_ADDED,
                            MediaStore.Video.Media._ID,
                            MediaStore.Video.Media.DURATION
                    }, null,
                    null,
                    videoSortOrder
            );

            if (videoCursor != null) {
                while (videoCursor.moveToNext()) {
                    String path = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DATA));//获取视频路径
                    String displayName = videoCursor.getString(videoCursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));//获取文件名
                    long dateAdded = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));//创建时间
                    long duration = videoCursor.getLong(videoCursor.getColumnIndex(MediaStore.Video.Media.DURATION));//时长
                    // Videos without a positive duration are dropped; images are filtered by size
                    // instead.
                    if (duration > 0) {
                        String timeFormat = String.valueOf(dateAdded);
                        if (timeFormat.length() == 13) {
                            String newStr = timeFormat.substring(0, 10);
                            long newTimeFormat = Long.valueOf(newStr).longValue();
                            MediaItem item = new MediaItem(path, newTimeFormat, displayName, duration);
                            items.add(item);
                        } else {
                            MediaItem item = new MediaItem(path, dateAdded, displayName, duration);
                            items.add(item);
                        }
                    }
                }
                videoCursor.close();
            }

            //降序排序
            Collections.sort(items, new MediaItem());
            Collections.reverse(items);
            list = DisplayUtilKt.toImageFolder(context, items);
        } catch (Exception e) {
            Log.e("MediaLoader", "failed to load media", e);
        }
        // Reached on every path, including after an exception, and runs on the thread that ran
        // run.
        callback.onFoldersLoaded(list);
    }
}
