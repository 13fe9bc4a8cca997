// Stand-in for the small WAV recorder library that the code names under its obfuscated package j (no registry serves it): the WAV recorder.
package j;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/** Records PCM audio from its transport into a WAV file. */
public class WavRecorder extends FileRecorder {
    private static final int HEADER_SIZE = 44;

    public WavRecorder(PullTransport transport, File file) {
        super(transport, file);
    }

    @Override
    protected void begin(OutputStream out) throws IOException {
        out.write(new byte[HEADER_SIZE]);
    }

    /** Stops recording and writes the WAV header over the audio written. */
    public void stopRecording() throws IOException {
        finish();
        PullableSource source = ((PullTransport.Base) transport).source;
        long dataSize = Math.max(0, file.length() - HEADER_SIZE);
        int channels = source.channels();
        int rate = source.sampleRate();
        int bits = source.bitsPerSample();
        ByteBuffer header = ByteBuffer.allocate(HEADER_SIZE).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes()).putInt((int) (36 + dataSize)).put("WAVE".getBytes())
                .put("fmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) channels)
                .putInt(rate).putInt(rate * channels * bits / 8).putShort((short) (channels * bits / 8))
                .putShort((short) bits).put("data".getBytes()).putInt((int) dataSize);
        try (RandomAccessFile raf = new RandomAccessFile(file, "rw")) {
            raf.seek(0);
            raf.write(header.array());
        }
    }
}
