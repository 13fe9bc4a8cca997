// Stand-in for the small WAV recorder library that the code names under its obfuscated package j (no registry serves it): the pull transport.
package j;

import android.media.AudioRecord;

import java.io.IOException;
import java.io.OutputStream;

/** Moves audio from a source into an output stream until stopped. */
public interface PullTransport {

    /** Pulls from the source into out on the calling thread until stop() is called. */
    void start(OutputStream out) throws IOException;

    void stop();

    /** The transport over one source. */
    abstract class Base implements PullTransport {
        public final PullableSource source;
        private volatile boolean running;

        public Base(PullableSource source) {
            this.source = source;
        }

        @Override
        public void start(OutputStream out) throws IOException {
            AudioRecord audioRecord = source.open();
            byte[] buffer = new byte[source.bufferSize()];
            running = true;
            audioRecord.startRecording();
            try {
                while (running) {
                    int read = audioRecord.read(buffer, 0, buffer.length);
                    // While paused the audio is still read, so that none of it is kept for later.
                    if (read > 0 && source.enabled()) {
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
    class Plain extends Base {
        public Plain(PullableSource source) {
            super(source);
        }
    }
}
