/*
 * Advances AudioRecordActivity's recording clock by one second and shows it; RecordTickTask posts
 * it to the UI thread once per second.
 */
package app.video.editor.feature.audiorecord;

import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

public class ElapsedTimeUpdater implements Runnable {
    public final AudioRecordActivity activity;

    public ElapsedTimeUpdater(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // Paused time is not counted, and any exception here is swallowed.
            if (activity.recording) {
                activity.elapsedSeconds++;
                activity.timerText.setText(RecordUtils.formatTime(activity.elapsedSeconds));
            }
        } catch (Exception ignored) {
        }
    }
}
