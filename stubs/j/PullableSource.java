// Stand-in for the small WAV recorder library that the code names under its obfuscated package j (no registry serves it): the pullable audio source.
package j;

import android.media.AudioFormat;
import android.media.AudioRecord;

/** A source of PCM audio that a transport pulls from while pulling is enabled. */
public interface PullableSource {

    /** Opens an AudioRecord over the device's microphone in this source's format. */
    AudioRecord open();

    /** Bytes one read asks for. */
    int bufferSize();

    /** Whether pulled audio is kept; cleared while the recording is paused. */
    boolean enabled();

    int channels();

    int sampleRate();

    int bitsPerSample();

    /** The source over Android's AudioRecord: audio source, encoding, channel mask and sample rate. */
    class AudioRecordSource implements PullableSource {
        public final int audioSource;
        public final int audioEncoding;
        public final int channelMask;
        public final int frequency;
        /** Pulling enabled: false while paused. */
        public volatile boolean pullEnabled = true;

        public AudioRecordSource(int audioSource, int audioEncoding, int channelMask, int frequency) {
            this.audioSource = audioSource;
            this.audioEncoding = audioEncoding;
            this.channelMask = channelMask;
            this.frequency = frequency;
        }

        @Override
        public AudioRecord open() {
            return new AudioRecord(audioSource, frequency, channelMask, audioEncoding, bufferSize());
        }

        @Override
        public int bufferSize() {
            int frame = channels() * bitsPerSample() / 8;
            int size = Math.max(AudioRecord.getMinBufferSize(frequency, channelMask, audioEncoding), 4096);
            // Whole frames only: AudioRecord refuses a buffer that splits one.
            return (size + frame - 1) / frame * frame;
        }

        @Override
        public boolean enabled() {
            return pullEnabled;
        }

        @Override
        public int channels() {
            return channelMask == AudioFormat.CHANNEL_IN_STEREO ? 2 : 1;
        }

        @Override
        public int sampleRate() {
            return frequency;
        }

        @Override
        public int bitsPerSample() {
            return audioEncoding == AudioFormat.ENCODING_PCM_8BIT ? 8 : 16;
        }
    }
}
