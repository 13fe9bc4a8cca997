/*
 * Gives each AudioRecord that Robolectric's ShadowAudioRecord creates its own generated source,
 * looked up per record. Each source keeps its phase (the frames produced so far) and the time of
 * its first read across reads.
 */
package com.pribelio.xvideostudio.vitavideoeditor;

import android.media.AudioRecord;

import org.robolectric.shadows.ShadowAudioRecord;

import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/** The device's microphone in runs and tests: a 440 Hz tone, 16-bit stereo at 44.1 kHz, handed out in real time. */
public final class Microphone {

    private Microphone() {
    }

    /** Feeds every AudioRecord that Robolectric's shadow runs from now on, each at its own pace from its first read. */
    public static void install() {
        // The map is synchronized for recording threads, and its weak keys let the sources of
        // released records be collected.
        Map<AudioRecord, ShadowAudioRecord.AudioRecordSource> sources = Collections.synchronizedMap(new WeakHashMap<>());
        ShadowAudioRecord.setSourceProvider(audioRecord -> sources.computeIfAbsent(audioRecord, record -> new ShadowAudioRecord.AudioRecordSource() {
            long phase;
            long start;

            @Override
            public int readInByteArray(byte[] buffer, int offset, int size, boolean blocking) {
                // A frame is 2 channels of 2 bytes. A size of 4410 gives 1102 frames, and the 2
                // bytes left over are neither filled nor counted.
                int frames = size / 4;
                for (int i = 0; i < frames; i++, phase++) {
                    // The amplitude is 8000 out of 32767.
                    short sample = (short) (8000 * Math.sin(2 * Math.PI * 440 * phase / 44100.0));
                    for (int c = 0; c < 2; c++) {
                        // Samples are written little-endian, low byte first, and both channels get
                        // the same sample.
                        buffer[offset + i * 4 + c * 2] = (byte) sample;
                        buffer[offset + i * 4 + c * 2 + 1] = (byte) (sample >> 8);
                    }
                }
                if (start == 0) {
                    start = System.currentTimeMillis();
                }
                // No faster than a device records: wait until the frames handed out are due.
                try {
                    // The frames handed out are due at start plus frames/44.1 ms: 44100 frames are
                    // due 1000 ms after the first read.
                    Thread.sleep(Math.max(0, start + phase * 1000 / 44100 - System.currentTimeMillis()));
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
                return frames * 4;
            }
        }));
    }
}
