/*
 * Click handler that returns the chosen sound effect to the calling activity and closes it. It
 * builds the item's full path from the external files music folder and its fileName. The path and
 * title go under "audio_data_list" with RESULT_OK, and then the activity finishes.
 */
package app.music.ui;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import java.io.File;
import java.util.ArrayList;
import java.util.Objects;

public class AudioSelectListener implements View.OnClickListener {

    public final MusicAdapter picker;
    public final int position;

    public AudioSelectListener(MusicAdapter picker, int position) {
        this.picker = picker;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        picker.selectedPosition = position;
        
        SoundEffectsFragment fragment = (SoundEffectsFragment) picker.listener;
        // A null listener makes this throw NullPointerException before any result is set.
        Objects.requireNonNull(fragment);

        ArrayList<String> pathList = new ArrayList<String>();
        ArrayList<Integer> durationList = new ArrayList<Integer>();
        Intent resultIntent = new Intent();
        StringBuilder path = new StringBuilder();
        
        // Building file path
        path.append(fragment.requireActivity().getExternalFilesDir(null).getAbsolutePath()).append(File.separator).append("music").append(File.separator).append(fragment.effectItems.get(position).fileName);
        
        // The list holds the path at index 0 and the title at index 1.
        pathList.add(path.toString());
        pathList.add(fragment.effectItems.get(position).title);
        durationList.add((int) fragment.effectItems.get(position).duration);
        
        resultIntent.putStringArrayListExtra("audio_data_list", pathList);
        // The result is set before finish() so that it is delivered with the activity's close.
        fragment.requireActivity().setResult(Activity.RESULT_OK, resultIntent);
        fragment.requireActivity().finish();
    }
}
