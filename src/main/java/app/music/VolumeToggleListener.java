/*
 * Toggles the volume bar between mute and full: any nonzero progress becomes 0 and 0 becomes 100.
 * For example, 40 goes to 0 and then to 100, so 40 is not restored.
 */
package app.music;

import android.view.View;

import com.ralrorex.photomovie.crop.MusicCropActivity;

public class VolumeToggleListener implements View.OnClickListener {

    public final MusicCropActivity activity;

    public VolumeToggleListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (activity.volumeSeekBar.getProgress() != 0) {
            activity.volumeSeekBar.setProgress(0);
            return;
        }
        activity.volumeSeekBar.setProgress(100);
    }
}
