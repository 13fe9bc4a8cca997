/*
 * Scans the device's video library and hands the result to the activity's grid. run clears the
 * activity's videoPaths and videoDurations and refills them from a MediaStore query, newest first.
 * It then posts to the UI thread to set videoCount, hide the loading view and attach a new
 * VideoAdapter in a four-column vertical staggered grid. The two lists are filled in step, so
 * index i of each describes the same video.
 */
package app.music.ui;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.base.common.music.ExtractMusicActivity;

public class MediaScanTask implements Runnable {

    public final ExtractMusicActivity activity;

    public MediaScanTask(ExtractMusicActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Clear previous items
        activity.videoPaths.clear();
        activity.videoDurations.clear();

        // No selection or arguments are given, so every video row comes back, ordered by
        // DATE_ADDED descending.
        Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", MediaStore.Video.Media.DISPLAY_NAME, MediaStore.Video.Media.DATE_ADDED, MediaStore.Video.Media._ID, MediaStore.Video.Media.DURATION}, null, null, MediaStore.Video.Media.DATE_ADDED + " DESC");

        if (cursor != null) {
            while (cursor.moveToNext()) {
                String videoPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
                String videoName = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DISPLAY_NAME));
                long dateAdded = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DATE_ADDED));
                long videoDuration = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media.DURATION));

                // Videos with a duration of zero are left out of both lists, which keeps the two
                // lists the same length.
                if (videoDuration > 0) {
                    activity.videoPaths.add(videoPath);
                    activity.videoDurations.add(videoDuration);
                }
            }

            cursor.close();
        }

        // View changes are posted to the UI thread because run may execute on a worker thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                activity.videoCount = activity.videoPaths.size();

                activity.loadingView.stop();
                activity.loadingView.setVisibility(View.GONE);

                activity.videoAdapter = activity.new VideoAdapter();
                activity.recyclerView.setLayoutManager(new StaggeredGridLayoutManager(4, 1));
                activity.recyclerView.setAdapter(activity.videoAdapter);
            }
        });
    }
}
