// Stand-in for the small WAV recorder library that the code names under its obfuscated package j (no registry serves it): the recorder over a transport and a file.
package j;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Runs its transport on a thread of its own, writing into a file. */
public abstract class FileRecorder implements Recorder {
    public final PullTransport transport;
    public final File file;
    private OutputStream outputStream;
    private Thread thread;

    public FileRecorder(PullTransport transport, File file) {
        this.transport = transport;
        this.file = file;
    }

    /** Called once with the opened file, before any audio is written. */
    protected void begin(OutputStream out) throws IOException {
    }

    /** Starts recording, or resumes it after a pause. */
    public void startRecording() throws IOException {
        // A resume turns pulling back on; a pause turned it off.
        if (transport instanceof PullTransport.Base && ((PullTransport.Base) transport).source instanceof PullableSource.AudioRecordSource) {
            ((PullableSource.AudioRecordSource) ((PullTransport.Base) transport).source).pullEnabled = true;
        }
        if (thread != null) {
            return;
        }
        outputStream = new BufferedOutputStream(new FileOutputStream(file));
        begin(outputStream);
        final OutputStream out = outputStream;
        thread = new Thread(() -> {
            try {
                transport.start(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "recorder");
        thread.start();
    }

    /** Stops the transport, waits for its thread and closes the file. */
    protected void finish() throws IOException {
        transport.stop();
        if (thread != null) {
            try {
                thread.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            thread = null;
        }
        if (outputStream != null) {
            outputStream.close();
            outputStream = null;
        }
    }
}
