/*
 * Record/pause toggle for RecordFragment, the fragment counterpart of RecordToggleTask: the
 * recorder lives in progressTask, and pausing shows restart and play instead of save. Starting
 * schedules PlaybackTimerTask, whose ticks raise elapsedTicks while isRecording holds, and resets
 * recordProgress so the next playback begins at zero.
 */
package app.video.editor.feature.audiorecord;

import android.util.Log;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Timer;

public class VoiceRecordToggle implements Runnable {
    public final RecordFragment host;

    public VoiceRecordToggle(RecordFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        if (host.isRecording) {
            try {
                // Cleared before the other steps so PlaybackTickUpdater stops counting even if a
                // later line throws.
                host.isRecording = false;
                host.statusText.setText("Paused");
                host.statusText.setVisibility(View.VISIBLE);
                host.restartButton.setVisibility(View.VISIBLE);
                host.playButton.setVisibility(View.VISIBLE);

                host.recordButton.setImageResource(R.drawable.aar_ic_rec);
                host.playButton.setImageResource(R.drawable.aar_ic_play);
                // The cast chain assumes a j.FileRecorder over a j.PullTransport.Base with an
                // AudioRecordSource; a failed cast is swallowed and skips cancelTimer.
                if (host.progressTask != null) {
                    // Stop pulling audio from the recorder's source while paused
                    ((j.PullableSource.AudioRecordSource) ((j.PullTransport.Base) ((j.FileRecorder) host.progressTask).transport).source).pullEnabled = false;
                }
                host.cancelTimer();
            } catch (Exception ignored) {
            }
        } else {
            try {
                // Created on the first start only; later starts call startRecording on the same
                // object and wavFile.
                if (host.progressTask == null) {
                    host.timerText.setText("00:00:00");
                    j.PullTransport.Plain config =
                            new j.PullTransport.Plain(RecordUtils.createEncoderConfig(host.audioSource,
                                    host.channelConfig, host.sampleRate));
                    host.progressTask = new j.WavRecorder(config, host.wavFile);
                }
                ((j.FileRecorder) host.progressTask).startRecording();

                // Reached only after startRecording succeeds; a failure jumps to the log call and
                // leaves the paused state and UI as they were.
                host.isRecording = true;
                host.statusText.setText("Recording");
                host.statusText.setVisibility(View.VISIBLE);
                host.restartButton.setVisibility(View.INVISIBLE);
                host.playButton.setVisibility(View.INVISIBLE);

                host.recordButton.setImageResource(R.drawable.aar_ic_pause);
                host.playButton.setImageResource(R.drawable.aar_ic_play);
                // Its own try, so a timer failure still lets recordProgress be reset.
                try {
                    host.cancelTimer();
                    host.progressTimer = new Timer();
                    host.progressTimer.scheduleAtFixedRate(new PlaybackTimerTask(host), 0, 1000);
                } catch (Exception e) {
                }
                // PlaybackToggle restores recordedTicks from recordProgress and seeks to
                // recordedTicks × 1000, so 0 starts playback of the new take at 0 ms.
                host.recordProgress = 0;
            } catch (Exception e) {
                Log.e("VoiceRecordToggle", "Could not start recording", e);
            }
        }
    }

}
