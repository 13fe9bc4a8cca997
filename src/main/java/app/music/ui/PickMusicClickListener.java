/*
 * On a tap, returns the chosen local song's file name and title to the calling activity as a
 * string-list extra, then finishes that activity.
 */
package app.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.view.View;

import app.helper.ViewStringHelper;
import java.util.ArrayList;
import java.util.Objects;

public class PickMusicClickListener implements View.OnClickListener {
    public final LocalSongsAdapter host;
    public final int position;

    public PickMusicClickListener(LocalSongsAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        host.selectedPosition = position;
        // As in the row click handler, the listener must be a LocalMusicFragment, or the cast or
        // requireNonNull fails.
        LocalMusicFragment fragment = (LocalMusicFragment) host.listener;
        Objects.requireNonNull(fragment);
        ArrayList<String> stringArrayList = new ArrayList<>();
        ArrayList<Integer> intArrayList = new ArrayList<>();
        Intent intent = new Intent();
        // The extra list has a fixed order: index 0 is the fileName and index 1 is the title, for
        // example [path, title].
        stringArrayList.add(LocalMusicFragment.localSongs.get(position).fileName);
        stringArrayList.add(LocalMusicFragment.localSongs.get(position).title);
        intArrayList.add((int) LocalMusicFragment.localSongs.get(position).duration);
        intent.putStringArrayListExtra("audio_data_list", stringArrayList);
        Log.e("juli ", "array " + stringArrayList);
        // setResult must come before finish so the caller receives RESULT_OK with this intent.
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
        ViewStringHelper.logAppendedError(new StringBuilder().append("jjj "), host.songs.get(position).fileName, "music iytem ");
    }
}
