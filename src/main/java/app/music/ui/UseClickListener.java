/*
 * Click handler that returns a track as the result: it selects the row, builds the track's local
 * path under the app's music folder from the fragment's songs list, and returns that path and the
 * title to the calling activity before finishing it.
 */
package app.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import app.helper.ViewStringHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class UseClickListener implements View.OnClickListener {

    public final OnlineMusicAdapter host;
    public final int position;

    public UseClickListener(OnlineMusicAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        OnlineMusicAdapter adapter = host;
        int position = this.position;
        adapter.selectedPosition = position;
        // 点击使用
        OnlineSongsFragment fragment = (OnlineSongsFragment) adapter.listener;
        // Throws NullPointerException when the adapter has no listener, before any result is
        // built.
        Objects.requireNonNull(fragment);
        ArrayList<String> audioData = new ArrayList<>();
        ArrayList durations = new ArrayList<>();
        Intent intent = new Intent();
        StringBuilder builder = new StringBuilder();
        builder.append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath());
        String separator = File.separator;
        ViewStringHelper.appendThreeValues(builder, separator, "music", separator);
        // audio_data_list holds two strings: index 0 is the file path and index 1 is the title.
        audioData.add(builder.append(fragment.songs.get(position).fileName).toString());
        audioData.add(fragment.songs.get(position).title);
        durations.add(Integer.valueOf((int) fragment.songs.get(position).duration));
        intent.putStringArrayListExtra("audio_data_list", audioData);
        // Setting RESULT_OK with the intent and then finishing delivers the data to the activity
        // that started this one for a result.
        fragment.getActivity().setResult(Activity.RESULT_OK, intent);
        fragment.getActivity().finish();
    }
}
