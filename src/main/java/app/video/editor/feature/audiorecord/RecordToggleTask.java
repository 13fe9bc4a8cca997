/*
 * Record/pause toggle for AudioRecordActivity, switching on its recording flag. Pausing clears the
 * flag, shows restart and save, stops audio pulling and the timer; starting creates the WAV
 * recorder on first use, calls startRecording and schedules RecordTickTask every second. The
 * recorder, timer and views are activity fields shared by both branches.
 */
package app.video.editor.feature.audiorecord;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

import java.util.Timer;

public class RecordToggleTask implements Runnable {

    public final AudioRecordActivity activity;

    public RecordToggleTask(AudioRecordActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if (activity.recording) {
            try {
                // Cleared first, so even if a later step throws, ElapsedTimeUpdater stops
                // counting.
                activity.recording = false;
                activity.statusText.setText("Paused");
                activity.statusText.setVisibility(View.VISIBLE);
                activity.restartButton.setVisibility(View.VISIBLE);
                activity.saveButton.setVisibility(View.VISIBLE);

                activity.recordButton.setImageResource(R.drawable.rec_aar_ic_rec);
                activity.saveButton.setImageResource(R.drawable.rec_aar_ic_save);
                // The casts assume a j.FileRecorder over a j.PullTransport.Base whose source is an
                // AudioRecordSource; a ClassCastException is swallowed and skips cancelTimer.
                if (activity.recorder != null) {
                    // Stop pulling audio from the recorder's source while paused
                    ((j.PullableSource.AudioRecordSource) ((j.PullTransport.Base) ((j.FileRecorder) activity.recorder).transport).source).pullEnabled = false;
                }
                activity.cancelTimer();
            } catch (Exception ignored) {
            }
        } else {
            try {
                // Built only once, so resuming after a pause reuses the same recorder and wavFile.
                if (activity.recorder == null) {
                    activity.timerText.setText("00:00:00");
                    j.PullTransport.Plain config =
                            new j.PullTransport.Plain(RecordUtils.createEncoderConfig(activity.audioSource,
                                    activity.channelConfig, activity.sampleRate));
                    activity.recorder = new j.WavRecorder(config, activity.wavFile);
                }
                ((j.FileRecorder) activity.recorder).startRecording();

                // Set only after startRecording returns; if it throws, the flag and UI stay in the
                // paused state.
                activity.recording = true;
                activity.statusText.setText("Recording");
                activity.statusText.setVisibility(View.VISIBLE);
                activity.restartButton.setVisibility(View.INVISIBLE);
                activity.saveButton.setVisibility(View.INVISIBLE);

                activity.recordButton.setImageResource(R.drawable.rec_aar_ic_pause);
                activity.saveButton.setImageResource(R.drawable.rec_aar_ic_save);
                // Cancelled before replacing, since a second live Timer would add two seconds per
                // second. The first tick runs at delay 0, so the count rises by one right away.
                activity.cancelTimer();
                activity.timer = new Timer();
                activity.timer.scheduleAtFixedRate(new RecordTickTask(activity), 0, 1000);
            } catch (Exception ignored) {
            }
        }
    }

}
