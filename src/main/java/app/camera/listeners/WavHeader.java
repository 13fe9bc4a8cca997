/*
 * Keeps the WAV format fields as plain final values that are set once in the constructor.
 * ChunkHeader.peek reads the id and size that open each RIFF chunk without consuming them. This
 * lets a reader inspect a chunk before deciding whether to skip it or read its body.
 */
package app.camera.listeners;

import com.google.android.exoplayer2.extractor.ExtractorInput;
import com.google.android.exoplayer2.util.ParsableByteArray;

import java.io.IOException;

/**
 * Format values read from the fmt chunk of a WAV file by Analytics.readWavHeader.
 */
public final class WavHeader {

    public final int numChannels;
    public final int sampleRateHz;
    public final int averageBytesPerSecond;
    public final int blockAlignment;
    public final int bitsPerSample;
    /**
     * Stored exactly as the caller passes it; this class does not check it against bitsPerSample.
     */
    public final int encoding;

    public WavHeader(int numChannels, int sampleRateHz, int averageBytesPerSecond, int blockAlignment,
                     int bitsPerSample, int encoding) {
        this.numChannels = numChannels;
        this.sampleRateHz = sampleRateHz;
        this.averageBytesPerSecond = averageBytesPerSecond;
        this.blockAlignment = blockAlignment;
        this.bitsPerSample = bitsPerSample;
        this.encoding = encoding;
    }

    /**
     * The 8-byte header in front of each RIFF chunk: a big-endian id and a little-endian size.
     */
    public static final class ChunkHeader {

        public final int id;
        /**
         * This is a long because the 32-bit size is read unsigned, so sizes above
         * Integer.MAX_VALUE stay positive. It counts the chunk's payload, not the 8 header bytes.
         */
        public final long size;

        public ChunkHeader(int id, long size) {
            this.id = id;
            this.size = size;
        }

        /**
         * Peeks the next chunk header into scratch, which must hold at least 8 bytes; the read
         * position of input is left unchanged, only its peek position moves.
         */
        public static ChunkHeader peek(ExtractorInput input, ParsableByteArray scratch) throws IOException {
            input.peekFully(scratch.getData(), 0, 8);
            // Resets the position so both reads below start at byte 0 of the data just peeked,
            // whatever position scratch had before.
            scratch.setPosition(0);
            // Read big-endian so that the four id characters compare as one int in file order.
            int id = scratch.readInt();
            long size = scratch.readLittleEndianUnsignedInt();
            return new ChunkHeader(id, size);
        }
    }
}
