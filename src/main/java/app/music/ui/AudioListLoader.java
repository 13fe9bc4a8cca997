/*
 * Fills the fragment's song list from a JSON file when that file exists, or shows a "No network"
 * toast when the file is missing and no network is available. Parsing happens inside run(), and
 * every view or toast change is posted to the UI thread with runOnUiThread.
 */
package app.music.ui;

import android.view.View;
import android.widget.Toast;

import app.io.FileTextReader;
import app.util.FileUtils;
import app.music.model.toast.ToastUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import app.network.NetworkUtils;

public class AudioListLoader implements Runnable {

    public final OnlineSongsFragment fragment;

    public AudioListLoader(OnlineSongsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (FileUtils.exists(fragment.songsJsonPath)) {
            String jsonStr = FileTextReader.read(fragment.songsJsonPath);
            // When the read gives null, neither the list nor the views are touched.
            if (jsonStr != null) {
                try {
                    JSONArray array = new JSONArray(jsonStr);
                    // Each element needs "name", "size" and "duration", where duration is a string
                    // holding a long. The name is passed as both the first and second MusicEntry
                    // arguments. Parsed entries are appended, not replacing earlier ones. A
                    // JSONException stops the loop but keeps the entries already added. A
                    // non-numeric duration throws NumberFormatException, which this handler does
                    // not catch.
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject item = array.getJSONObject(i);
                        String fileName = item.getString("name");
                        long duration = Long.valueOf(item.getString("duration"));
                        fragment.songs.add(new MusicEntry(fileName, fileName, item.getString("size"), null, duration));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
                // requireActivity throws IllegalStateException when the fragment is detached, and
                // the empty catch below then drops the view update.
                try {
                    fragment.requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The adapter gets the same list object as fragment.songs, so both
                            // refer to one list.
                            fragment.adapter.items = fragment.songs;
                            fragment.adapter.notifyDataSetChanged();
                            if (fragment.songs.size() > 0) {
                                fragment.recyclerView.setVisibility(View.VISIBLE);
                                fragment.emptyTipsView.setVisibility(View.GONE);
                            } else {
                                fragment.recyclerView.setVisibility(View.GONE);
                                fragment.emptyTipsView.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            try {
                // With a network present nothing more happens here. A detached fragment makes
                // requireActivity throw, and the catch below ignores it.
                if (!NetworkUtils.isNetworkAvailable(fragment.requireActivity())) {
                    fragment.requireActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ToastUtils.makeText(fragment.requireActivity(), "No network", Toast.LENGTH_SHORT).show();
                        }
                    });
                }
            } catch (IllegalStateException e) {
            }
        }
    }
}
