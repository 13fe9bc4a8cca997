/*
 * Loads the device's video file paths from MediaStore and shows them in the host fragment's list.
 * The query and row scan run on whatever thread runs this Runnable. The swap of host.videoPaths,
 * the new adapter and the change of visibility between the list, spinner and empty text are all
 * posted to the UI thread. The host must still have an activity both when the query starts and
 * when the UI step is posted.
 */
package app.audio.v4;

import android.database.Cursor;
import android.provider.MediaStore;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.utils.MediaUtils;

import java.util.ArrayList;

public class VideoLoader implements Runnable {
    public final VideoCompressListFragment host;
    public VideoLoader( VideoCompressListFragment  host ) {
        this.host = host;
    }

    @Override
    public void run() {
        // Any exception ends the run without posting the UI step, so the views keep whatever state
        // they had.
        try {
            // Read into a new list; the shown list is replaced on the UI thread, where the adapter
            // reads it.
            final ArrayList<String> paths = new ArrayList<>();
            // The query can return null, which skips the scan and leads to the empty-list branch.
            // Sorting by date_added DESC puts the newest videos first.
            Cursor cursor = host.getActivity().getApplicationContext().getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[] { "_data", "_display_name", "date_added", "_id", "duration" }, null, null, "date_added DESC");
            if (cursor != null) {
                while (true) {
                    if (!cursor.moveToNext()) {
                        break;
                    }

                    String filePath = cursor.getString(cursor.getColumnIndex("_data"));
                    String fileName = cursor.getString(cursor.getColumnIndex("_display_name"));
                    long createTime = cursor.getLong(cursor.getColumnIndex("date_added"));
                    long mDuration = cursor.getLong(cursor.getColumnIndex("duration"));
                    // Skip entries without a duration that are reported as invalid
                    if (mDuration > 0 || !MediaUtils.isVideoFile(filePath)) {
                        paths.add(filePath);
                    }
                }
                // The cursor is closed only after the whole scan, and only when the query returned
                // one.
                cursor.close();
            }

            host.getActivity().runOnUiThread(new Runnable() {

                @Override
                public void run() {
                    // Clearing before addAll means a repeated load replaces the list instead of
                    // appending duplicates.
                    host.videoPaths.clear();
                    host.videoPaths.addAll(paths);
                    if (host.videoPaths.size() > 0) {
                        // videoSize is updated only when paths were found. An empty result leaves
                        // its previous value.
                        host.videoSize = host.videoPaths.size();
                        // A new adapter is built on each load; the layout manager is also set
                        // again each time.
                        host.adapter = host.new VideoListAdapter();
                        RecyclerView videoList = host.recyclerView;
                        videoList.setLayoutManager(new LinearLayoutManager( host.getActivity(), LinearLayoutManager.VERTICAL, false));
                        host.recyclerView.setAdapter(host.adapter);
                        host.recyclerView.setVisibility(View.VISIBLE);
                        // The spinner is stopped only here. The empty branch just hides it.
                        host.rotateLoading.stop();
                        host.rotateLoading.setVisibility(View.GONE);
                        host.textView.setVisibility(View.GONE);
                    } else {
                        // 视频文件个数为0
                        host.textView.setVisibility(View.VISIBLE);
                        host.recyclerView.setVisibility(View.GONE);
                        host.rotateLoading.setVisibility(View.GONE);
                    }

                }
            });

        } catch (Exception e) {
        }
    }
}
