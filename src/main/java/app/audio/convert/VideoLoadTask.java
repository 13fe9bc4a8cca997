/*
 * Fills the activity's video list off the UI thread, then shows it. run clears and refills
 * activity.videoPaths directly. On the UI thread it either builds the adapter and hides the
 * loading and empty views, or shows the empty tip. Any exception ends run with no UI change, so
 * the loading view stays as it was.
 */
package app.audio.convert;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.utils.MediaUtils;

import com.pribelio.xvideostudio.vitavideoeditor.convert.UnableEditVideoListActivity;

/**
 * Loads device videos, newest first, and lists only those MediaUtils.isVideoFile rejects.
 */
public class VideoLoadTask implements Runnable {
    public final UnableEditVideoListActivity activity;

    public VideoLoadTask(UnableEditVideoListActivity activity) {
        this.activity = activity;
    }


    @Override
    public void run() {
        try {
            // The list is cleared and filled on the calling thread, before the UI runnable below
            // reads it.
            activity.videoPaths.clear();
            // Rows come newest first by date_added; only the _data path is used to decide what is
            // listed.
            Cursor cursor = activity.getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.getString(cursor.getColumnIndex("_display_name"));
                    cursor.getLong(cursor.getColumnIndex("date_added"));
                    cursor.getLong(cursor.getColumnIndex("duration"));
                    // Only videos that cannot be edited are listed
                    if (!MediaUtils.isVideoFile(path)) {
                        activity.videoPaths.add(path);
                    }
                }
                cursor.close();
            }
            activity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (activity.videoPaths.size() > 0) {
                        // videoCount is updated only when some videos were kept.
                        activity.videoCount = activity.videoPaths.size();
                        // The adapter is an inner class of the activity, so it is created through
                        // the activity instance.
                        activity.videoAdapter = activity.new VideoListAdapter();
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false);
                        activity.videoList.setLayoutManager(gridLayoutManager);
                        activity.videoList.setAdapter(activity.videoAdapter);
                        activity.videoList.setVisibility(View.VISIBLE);
                        activity.loadingView.stop();
                        activity.loadingView.setVisibility(View.GONE);
                        activity.emptyTipView.setVisibility(View.GONE);
                    } else {
                        activity.emptyTipView.setVisibility(View.VISIBLE);
                        activity.videoList.setVisibility(View.GONE);
                        activity.loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
        }
    }
}
