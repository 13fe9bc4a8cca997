/*
 * One-second tick for RecordFragment, run on the UI thread by PlaybackTimerTask, driving two
 * separate counters: elapsedTicks while recording and recordedTicks while the player is playing.
 */
package app.video.editor.feature.audiorecord;

public class PlaybackTickUpdater implements Runnable {
    public final RecordFragment host;

    public PlaybackTickUpdater(RecordFragment host) {
        this.host = host;
    }

    @Override
    public void run() {
        try {
            if (host.isRecording) {
                host.elapsedTicks++;
                String display = RecordUtils.formatTime(host.elapsedTicks);
                host.timerText.setText(display);
            } else {
                // MediaPlayer.isPlaying throws IllegalStateException in some player states, so any
                // failure counts as not playing and the tick is skipped.
                boolean playing = false;
                try {
                    if (host.mediaPlayer != null && host.mediaPlayer.isPlaying() && !host.isRecording) {
                        playing = true;
                    }
                } catch (Exception e) {
                }
                if (playing) {
                    host.recordedTicks++;
                    String display = RecordUtils.formatTime(host.recordedTicks);
                    host.timerText.setText(display);
                }
            }
        } catch (Exception ignored) {
        }
    }

}
