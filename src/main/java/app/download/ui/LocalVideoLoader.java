/*
 * Fills the detail screen's videoPaths with downloaded videos from the device media store, newest
 * first, then shows either the list or the empty view. A video counts when its DATA path contains
 * "Downloaded_" and its duration is above zero. The query can run off the UI thread, because every
 * view change is posted with runOnUiThread. Any exception ends run() silently, before the UI is
 * updated.
 */
package app.download.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;

import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadDetailActivity;

/**
 * 本地视频加载器
 */
public class LocalVideoLoader implements Runnable {
    private final DownloadDetailActivity activity;

    public LocalVideoLoader(DownloadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Cleared first so running the loader again does not append duplicates.
            activity.videoPaths.clear();
            // Sorting by DATE_ADDED descending puts the newest videos first, and the list keeps
            // that order.
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI
                    , new String[]{MediaStore.Video.Media.DATA, MediaStore.Video.Media.DISPLAY_NAME,
                            MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                    String name = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                    long dateTaken = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                    long duration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));
                    // Zero-duration entries are skipped, as are paths without the Downloaded_
                    // prefix that saved downloads are given.
                    if (duration > 0 && videoPath.contains("Downloaded_")) {
                        activity.videoPaths.add(videoPath);
                    }
                }
                cursor.close();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.videoPaths.size() > 0) {
                        activity.videoCount = activity.videoPaths.size();
                        activity.adapter = activity.new VideoListAdapter(null);
                        // Orientation 1 is vertical, not reversed.
                        activity.videoList.setLayoutManager(new LinearLayoutManager(activity, 1, false));
                        activity.videoList.setAdapter(activity.adapter);
                        activity.videoList.setVisibility(RelativeLayout.VISIBLE);
                        activity.progressLoading.stop();
                        activity.progressLoading.setVisibility(View.GONE);
                        activity.emptyTipsView.setVisibility(RelativeLayout.GONE);
                    } else {
                        // With no matching video the empty tips view replaces the list and the
                        // loading indicator is hidden.
                        activity.emptyTipsView.setVisibility(RelativeLayout.VISIBLE);
                        activity.videoList.setVisibility(RelativeLayout.GONE);
                        activity.progressLoading.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception ignored) {

        }
    }
}
