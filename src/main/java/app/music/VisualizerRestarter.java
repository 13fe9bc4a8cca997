/*
 * Rebuilds the crop screen's audio Visualizer on the player's current session id. It releases any
 * previous instance, captures waveform and FFT data at three quarters of the maximum rate, sends
 * them to VisualizerHub's capture listener, and registers waveformView with the hub.
 */
package app.music;

import android.media.audiofx.Visualizer;

import com.ralrorex.photomovie.crop.MusicCropActivity;

import app.visualizer.VisualizerHub;

public class VisualizerRestarter implements Runnable {

    public final MusicCropActivity activity;

    public VisualizerRestarter(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            if (null != activity.visualizer) {
                // If the constructor below then throws, the exception is swallowed and
                // activity.visualizer stays null.
                activity.visualizer.release();
                activity.visualizer = null;
            }
            int audioSessionId = activity.trimState.player.audioSessionId;
            activity.visualizer = new Visualizer(audioSessionId);
            // Multiplying before dividing keeps more precision. For example, a maximum of 10 gives
            // 30 / 4 = 7, whereas 3 * (10 / 4) would give 6.
            int maxCaptureRate = (3 * Visualizer.getMaxCaptureRate()) / 4;
            // Index 1 of getCaptureSizeRange is the largest allowed capture size.
            activity.visualizer.setCaptureSize(Visualizer.getCaptureSizeRange()[1]);
            activity.visualizer.setDataCaptureListener(
                    VisualizerHub.getInstance().captureListener,
                    maxCaptureRate,
                    true,
                    true
            );
            activity.visualizer.setScalingMode(Visualizer.SCALING_MODE_NORMALIZED);
            activity.visualizer.setEnabled(true);
            VisualizerHub.getInstance().listeners.add(activity.waveformView);
        } catch (Exception e) {
        }
    }
}
