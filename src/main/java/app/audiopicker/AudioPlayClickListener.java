/*
 * Handles a tap on a row. Tapping a new row restarts the activity's MediaPlayer on that file, and
 * tapping the current row again pauses or resumes it. It then rewrites the playing flags in the
 * activity's audioList and rebinds every row so each icon matches its flag. playingPosition on the
 * adapter records which row the next tap is compared with.
 */
package app.audiopicker;

import android.os.Build;
import android.view.View;
import android.widget.ImageView;

import com.pribelio.xvideostudio.vitavideoeditor.auidopicker.AudioPickerActivity;

import java.util.Objects;

import app.media.utils.MediaUtils;

public class AudioPlayClickListener implements View.OnClickListener {

    public final AudioAdapter host;
    public final int position;
    public final AudioViewHolder holder;

    public AudioPlayClickListener(AudioAdapter host, int position, AudioViewHolder holder) {
        this.host = host;
        this.position = position;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        host.selectedPosition = position;
        AudioAdapter.AudioPickerHost pickerHost = host.host;
        int playingPosition = host.playingPosition;
        ImageView playPauseView = holder.playPauseView;
        AudioPickerActivity activity = (AudioPickerActivity) pickerHost;
        Objects.requireNonNull(activity);
        if (position != playingPosition) {
            // a different item was tapped: restart the player with its audio
            try {
                activity.mediaPlayer.stop();
                // reset() returns the player to its idle state, where setDataSource is allowed.
                // Any exception in this block is swallowed, so a failed load leaves the player
                // silent while the flags below still change.
                activity.mediaPlayer.reset();
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // From API 29 the file is opened through a content URI obtained from
                    // MediaUtils; earlier versions pass the file path directly.
                    activity.mediaPlayer.setDataSource(activity, MediaUtils.getAudioMediaUri(activity, activity.audioList.get(position).path));
                } else {
                    activity.mediaPlayer.setDataSource(activity.audioList.get(position).path);
                }
                activity.mediaPlayer.prepare();
                activity.mediaPlayer.start();
            } catch (Exception e) {
            }
        } else if (activity.mediaPlayer.isPlaying()) {
            // A second tap on the playing row pauses it, and a further tap resumes it from the
            // paused position.
            activity.mediaPlayer.pause();
        } else {
            activity.mediaPlayer.start();
        }
        // The flags follow the tap, not the player state. For example, if row 2 plays and row 5 is
        // tapped, row 2 becomes false and row 5 becomes true; tapping row 5 again flips it to
        // false.
        for (int i = 0; i < activity.audioList.size(); i++) {
            if (position != i) {
                activity.audioList.get(i).playing = false;
            } else if (!activity.audioList.get(i).playing) {
                activity.audioList.get(i).playing = true;
            } else {
                activity.audioList.get(i).playing = false;
            }
        }
        activity.audioAdapter.notifyDataSetChanged();
        // This is updated after the flag loop so the next tap compares against this row.
        host.playingPosition = position;
    }
}
