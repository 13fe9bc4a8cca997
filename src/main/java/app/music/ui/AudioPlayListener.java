/*
 * Click handler for one MusicAdapter row. It marks the row as selected, then checks for the row's
 * file, named by its title, in the music folder under the app's external files directory.
 */
package app.music.ui;

import android.view.View;

import app.util.FileUtils;

import java.io.File;

/**
 * 音效item的事件处理类
 */
public class AudioPlayListener implements View.OnClickListener {

    public final MusicAdapter picker;
    public final int position;

    public AudioPlayListener(MusicAdapter picker, int position) {
        this.picker = picker;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Any exception here is swallowed, including getExternalFilesDir returning null or the
        // listener not being a SoundEffectsFragment.
        try {
            picker.selectedPosition = position;
            String fullPath = picker.context.getExternalFilesDir(null).getAbsolutePath() + File.separator + "music" + File.separator + picker.items.get(position).title;
            if (FileUtils.exists(fullPath)) {
                picker.loading = false;
                picker.showUseButton = true;
                ((SoundEffectsFragment) picker.listener).togglePlayback(position, picker.lastPosition);
                // This is updated only after the toggle, so togglePlayback still receives the
                // previously played row.
                picker.lastPosition = position;
            } else {
                // When the file is missing, the row is marked as loading, the use button is hidden
                // and an AdapterNotifyTask is queued on the adapter's executor.
                picker.loading = true;
                picker.showUseButton = false;

                String playSongUrl = picker.items.get(position).title;
                int tag = picker.selectedPosition;
                int lastPosition = picker.lastPosition;
                picker.executor.execute(new AdapterNotifyTask(picker));
            }
        } catch (Exception e) {
        }
    }
}
