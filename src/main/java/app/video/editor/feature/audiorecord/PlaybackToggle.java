/*
 * Play/pause action for the fragment's recorded WAV file. A call while playing pauses and stores
 * the position in recordProgress; the next call builds a new MediaPlayer, restarts the one-second
 * timer and seeks back to that stored position.
 */
package app.video.editor.feature.audiorecord;

import android.media.MediaPlayer;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.Timer;

public class PlaybackToggle implements Runnable {
    public final RecordFragment host;

    public PlaybackToggle(RecordFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        boolean playing = false;
        try {
            if (host.mediaPlayer != null && host.mediaPlayer.isPlaying() && !host.isRecording) {
                playing = true;
            }
        } catch (Exception e) {
        }
        // Example: pausing after 12 ticks stores recordProgress = 12, which the next start puts
        // back into recordedTicks before seeking.
        if (playing) {
            host.statusText.setText("Paused");
            host.statusText.setVisibility(View.VISIBLE);
            host.stopPlayback();
            host.recordProgress = host.recordedTicks;
            return;
        }
        // stopRecording runs first so recording and playback do not overlap; any failure during
        // setup, such as an unreadable file, returns before the seek.
        try {
            host.stopRecording();
            host.mediaPlayer = new MediaPlayer();
            host.mediaPlayer.setDataSource(host.wavPath);
            host.mediaPlayer.setOnCompletionListener(host);
            host.mediaPlayer.prepare();
            host.mediaPlayer.start();
            host.timerText.setText("00:00:00");
            host.statusText.setText("Playing");
            host.statusText.setVisibility(View.VISIBLE);
            host.playButton.setImageResource(R.drawable.aar_ic_stop);
            host.recordedTicks = 0;
            host.cancelTimer();
            host.progressTimer = new Timer();
            // The first tick fires at delay 0, right after scheduling.
            host.progressTimer.scheduleAtFixedRate(new PlaybackTimerTask(host), 0, 1000);
        } catch (Exception e) {
            return;
        }
        host.recordedTicks = host.recordProgress;
        // Seconds to milliseconds for seekTo, for example 7 gives 7000 ms. This runs after the try
        // block, so it only runs when preparing the player succeeded.
        host.mediaPlayer.seekTo(host.recordedTicks * 1000);
    }

}
