/*
 * Loads the device's videos for the fragment's list on a background thread and shows them on the
 * UI thread. run queries MediaStore and keeps the paths MediaUtils.isVideoFile rejects. It then
 * swaps them into fragment.videoPaths and builds the adapter, or shows the empty tip when none are
 * kept or the load throws.
 */
package app.audio.convert;

import android.app.Activity;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;

import app.media.utils.MediaUtils;

import java.util.ArrayList;

public class ListVideoLoadTask implements Runnable {
    public final VideoConvertListFragment fragment;

    public ListVideoLoadTask(VideoConvertListFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public void run() {
        try {
            // Read into a new list; the shown list is replaced on the UI thread, where the adapter
            // reads it.
            final ArrayList<String> loadedPaths = new ArrayList<>();
            // _data holds the file path, and rows are sorted by date_added descending so the
            // newest videos come first. A null cursor leaves the list empty, which leads to the
            // empty tip.
            Cursor cursor = fragment.getActivity().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{"_data", "_display_name", "date_added", "_id", "duration"}, null, null, "date_added DESC");
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    String path = cursor.getString(cursor.getColumnIndex("_data"));
                    cursor.getString(cursor.getColumnIndex("_display_name"));
                    cursor.getLong(cursor.getColumnIndex("date_added"));
                    cursor.getLong(cursor.getColumnIndex("duration"));
                    // Only videos that cannot be edited are listed
                    if (!MediaUtils.isVideoFile(path)) {
                        loadedPaths.add(path);
                    }
                }
                cursor.close();
            }
            fragment.getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    fragment.videoPaths.clear();
                    fragment.videoPaths.addAll(loadedPaths);
                    if (fragment.videoPaths.size() > 0) {
                        // videoCount is set only when videos were found; an empty result leaves
                        // its earlier value.
                        fragment.videoCount = fragment.videoPaths.size();
                        // VideoListAdapter is an inner class of the fragment, so it is created
                        // through the fragment instance and given this task.
                        fragment.videoAdapter = fragment.new VideoListAdapter(ListVideoLoadTask.this);
                        LinearLayoutManager gridLayoutManager = new LinearLayoutManager(fragment.getActivity(), LinearLayoutManager.VERTICAL, false);
                        fragment.videoList.setLayoutManager(gridLayoutManager);
                        fragment.videoList.setAdapter(fragment.videoAdapter);
                        fragment.videoList.setVisibility(View.VISIBLE);
                        fragment.loadingView.stop();
                        fragment.loadingView.setVisibility(View.GONE);
                        fragment.emptyTipView.setVisibility(View.GONE);
                    } else {
                        fragment.emptyTipView.setVisibility(View.VISIBLE);
                        fragment.videoList.setVisibility(View.GONE);
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception from the query or the row reads lands here; getActivity returns null
            // once the fragment is detached, so the UI switch to the empty tip happens only while
            // an activity is present.
            Activity activity = fragment.getActivity();
            if (activity != null) {
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        fragment.emptyTipView.setVisibility(View.VISIBLE);
                        fragment.videoList.setVisibility(View.GONE);
                        fragment.loadingView.stop();
                        fragment.loadingView.setVisibility(View.GONE);
                    }
                });
            }
        }
    }
}
