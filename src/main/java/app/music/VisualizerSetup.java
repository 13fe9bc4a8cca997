/*
 * Creates the crop screen's first audio Visualizer on the player's session id, using the same
 * capture size, rate, listener and normalized scaling as VisualizerRestarter. Unlike the
 * restarter, it does not release an existing instance first, so it expects none to be held. A
 * failure at any step is swallowed, and waveformView is then not registered with the hub.
 */
package app.music;

import android.media.audiofx.Visualizer;

import com.ralrorex.photomovie.crop.MusicCropActivity;

import app.visualizer.VisualizerHub;

public class VisualizerSetup implements Runnable {

    public final MusicCropActivity activity;

    public VisualizerSetup(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            int audioSessionId = activity.trimState.player.audioSessionId;
            activity.visualizer = new Visualizer(audioSessionId);
            int maxCaptureRate = (3 * Visualizer.getMaxCaptureRate()) / 4;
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
