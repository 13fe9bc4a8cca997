// Stand-in for the small WAV recorder library that the code names only by its obfuscated package j (no registry serves it): the pull transport.
package j;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/** Moves audio from a source into an output stream until stopped. */
public interface f_2 {

    /** Pulls from the source into out on the calling thread until stop() is called. */
    void start(OutputStream out) throws IOException;

    void stop();

    /** The transport over one source, field a. */
    abstract class a_2 implements f_2 {
        public final d_2 a;
        private volatile boolean running;

        public a_2(d_2 source) {
            this.a = source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord audioRecord = a.open();
            byte[] buffer = new byte[a.bufferSize()];
            running = true;
            audioRecord.startRecording();
            try {
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // While paused the audio is still read, so that none of it is kept for later.
                    if (read > 0 && a.enabled()) {
                        out.write(buffer, 0, read);
                    }
                }
            } finally {
                audioRecord.stop();
                audioRecord.release();
            }
        }

        @Override
        public void stop() {
            running = false;
        }
    }

    /** The plain transport: every enabled read is written as it comes. */
    class b_2 extends a_2 {
        public b_2(d_2 source) {
            super(source);
        }
    }
}
