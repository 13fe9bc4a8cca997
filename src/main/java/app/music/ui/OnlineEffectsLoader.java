/*
 * Runs on a background thread to fill the fragment's effect list for one category from the cached
 * JSON config. It then hands the list to the effect adapter on the UI thread and shows either the
 * list or the no-audio tip. It appends to fragment.effectItems, which the tab click clears just
 * before starting this thread. When the config file is absent, nothing is loaded and no UI update
 * is posted.
 */
package app.music.ui;

import android.view.View;

import java.util.Objects;

import app.io.FileTextReader;
import app.util.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import app.network.NetworkUtils;

public class OnlineEffectsLoader implements Runnable {
    public final SoundEffectsFragment fragment;
    public final String tabName;

    public OnlineEffectsLoader(SoundEffectsFragment fragment, String tabName) {
        this.fragment = fragment;
        this.tabName = tabName;
    }

    @Override
    public void run() {
        if (FileUtils.exists(fragment.effectsConfigPath)) {
            String effectsConfig = FileTextReader.read(fragment.effectsConfigPath);
            if (effectsConfig != null) {
                try {
                    // The config is a JSON object keyed by category name; each value is an array
                    // of objects with string fields name, duration and size.
                    JSONArray array = (new JSONObject(effectsConfig)).getJSONArray(tabName);
                    for (int i = 0; i < array.length(); i++) {
                        JSONObject object = array.getJSONObject(i);
                        String effectName = object.getString("name");
                        // duration is stored as a string; a non-numeric value throws and ends the
                        // loop, keeping the entries already added.
                        long duration = Long.valueOf(object.getString("duration"));
                        // The effect name is passed as both of the first two MusicEntry arguments.
                        fragment.effectItems.add(new MusicEntry(effectName, effectName, object.getString("size"), null, duration));
                    }
                } catch (Exception e) {
                }
                try {
                    // View changes must run on the main thread; if the fragment is detached,
                    // getActivity returns null and the resulting exception is swallowed, so no
                    // update happens.
                    fragment.getActivity().runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Objects.requireNonNull(fragment.effectAdapter);
                            MusicAdapter adapter = fragment.effectAdapter;
                            // Pointing the adapter at the same list object that was just filled
                            // makes the refresh show the new entries.
                            adapter.items = fragment.effectItems;
                            adapter.notifyDataSetChanged();
                            if (fragment.effectItems.size() > 0) {
                                fragment.effectRecycler.setVisibility(View.VISIBLE);
                                fragment.noAudioTips.setVisibility(View.GONE);
                            } else {
                                fragment.effectRecycler.setVisibility(View.GONE);
                                fragment.noAudioTips.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                } catch (Exception e) {
                }
            }
        } else {
            NetworkUtils.isNetworkAvailable(this.fragment.getActivity());
        }
    }
}
