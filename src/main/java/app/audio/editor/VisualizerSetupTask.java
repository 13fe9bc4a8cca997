/*
 * Runnable that rebuilds the fragment's audio Visualizer on the current player's audio session and
 * registers the fragment's waveform view as a VisualizerHub listener. Any exception is swallowed,
 * which can leave the setup only partly done.
 */
package app.audio.editor;

import android.media.audiofx.Visualizer;

import app.visualizer.VisualizerHub;

public class VisualizerSetupTask implements Runnable {
    public final TrimAudioFragment fragment;

    public VisualizerSetupTask(TrimAudioFragment trimAudioFragment) {
        this.fragment = trimAudioFragment;
    }

    @Override
    public void run() {
        try {
            // The old instance is released first, so only one Visualizer holds the session.
            if (this.fragment.visualizer != null) {
                this.fragment.visualizer.release();
                this.fragment.visualizer = null;
            }
            this.fragment.visualizer = new Visualizer(this.fragment.currentAudioInfo.player.getAudioSessionId());
            // getCaptureSizeRange returns {min, max}, so index 1 picks the largest capture size.
            this.fragment.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            // Rate is in milliHertz at three quarters of the maximum, e.g. 20000 gives 15000. The
            // two true flags request both waveform and FFT data.
            this.fragment.visualizer.setDataCaptureListener(VisualizerHub.getInstance().captureListener, (Visualizer.getMaxCaptureRate() * 3) / 4, true, true);
            this.fragment.visualizer.setScalingMode(0);
            this.fragment.visualizer.setEnabled(true);
            // Removing before adding keeps the view in the list only once across repeated runs.
            VisualizerHub.getInstance().listeners.remove(this.fragment.waveformView);
            VisualizerHub.getInstance().listeners.add(this.fragment.waveformView);
        } catch (Exception unused) {
        }
    }
}
