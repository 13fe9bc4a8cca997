/*
 * Process-wide singleton that turns Visualizer FFT captures into a 256-byte mirrored magnitude
 * array. It passes that array, with its sum, to every registered DataListener. Waveform captures
 * are ignored.
 */
package app.visualizer;

import android.media.audiofx.Visualizer;

import java.util.ArrayList;
import java.util.List;

public class VisualizerHub {

    public List<DataListener> listeners = new ArrayList<>();
    public static VisualizerHub instance;

    public static VisualizerHub getInstance() {
        // Creation happens under the class lock, so concurrent first calls share one instance.
        synchronized (VisualizerHub.class) {
            synchronized (VisualizerHub.class) {
                synchronized (VisualizerHub.class) {
                    if (instance == null) {
                        instance = new VisualizerHub();
                    }
                    return instance;
                }
            }
        }
    }

    public final Visualizer.OnDataCaptureListener captureListener = new Visualizer.OnDataCaptureListener() {
        @Override
        public void onWaveFormDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            int color = VisualizerConfig.FALLBACK_COLOR;
        }

        @Override
        public void onFftDataCapture(Visualizer visualizer, byte[] bytes, int samplingRate) {
            int color = VisualizerConfig.FALLBACK_COLOR;
            processFft(bytes);
        }
    };

    public void processFft(byte[] fft) {
        byte[] model = new byte[256];
        int color = VisualizerConfig.FALLBACK_COLOR;
        byte[] tmp = new byte[128];
        float tot2 = 0;
        // first half: magnitudes read backwards from the FFT data
        for (int i = 0; i < 128; i++) {
            // This reads fft[128] down to fft[1], so the capture must hold at least 129 bytes.
            // Math.abs(-128) is 128, which wraps back to -128 in the byte cast; the check below
            // clamps that to 0.
            byte cur = (byte) Math.abs(fft[128 - i]);
            if (cur < 0)
                cur = 0;
            tmp[i] = cur;
            model[i] = tmp[i];
            tot2 += model[i];
        }
        // second half mirrors the first
        for (int i = 0; i < 128; i++) {
            // The second half is the first half reversed, so model[255] equals model[0] and the
            // array is symmetric.
            model[i + 128] = tmp[127 - i];
            // Because the halves mirror each other, adding the first half twice leaves tot2 equal
            // to the sum of all 256 entries: if every tmp value is 1, tot2 is 256.
            tot2 += model[i];
        }

        // Every listener receives the same array instance, created fresh for each capture.
        for (int i = 0; i < listeners.size(); i++) {
            listeners.get(i).onData(model, tot2);
        }
    }

    public interface DataListener {
        void onData(byte[] data, float totalSum);
    }

}
