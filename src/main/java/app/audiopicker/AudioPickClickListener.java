/*
 * Handles the use button on a row. It records the selection, returns the chosen entry's path and
 * title to the caller under "audio_data_list" with RESULT_OK, and closes the picker.
 */
package app.audiopicker;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.auidopicker.AudioPickerActivity;

import java.util.ArrayList;
import java.util.Objects;

public class AudioPickClickListener implements View.OnClickListener {
    public final AudioAdapter host;
    public final int position;

    public AudioPickClickListener(AudioAdapter host, int position) {
        this.host = host;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        host.selectedPosition = position;
        AudioPickerActivity activity = (AudioPickerActivity) host.host;
        // host.host must be the picker activity. If it is null this line throws
        // NullPointerException, and if it is another type the cast above throws
        // ClassCastException.
        Objects.requireNonNull(activity);
        // result holds the picked audio's path followed by its title
        ArrayList<String> list = new ArrayList<>();
        Intent intent = new Intent();
        // The entry is read from the activity's audioList at the bound position, not from the
        // adapter's items.
        list.add(activity.audioList.get(position).path);
        list.add(activity.audioList.get(position).title);
        intent.putStringArrayListExtra("audio_data_list", list);
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
