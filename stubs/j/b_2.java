// Stand-in for the small WAV recorder library that the code names only by its obfuscated package j (no registry serves it): the recorder over a transport and a file.
package j;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/** Runs its transport a on a thread of its own, writing into a file. */
public abstract class b_2 implements g_2 {
    public final f_2 a;
    public final File file;
    private OutputStream outputStream;
    private Thread thread;

    public b_2(f_2 transport, File file) {
        this.a = transport;
        this.file = file;
    }

    /** Called once with the opened file, before any audio is written. */
    protected void begin(OutputStream out) throws IOException {
    }

    /** Starts recording, or resumes it after a pause. */
    public void a() throws IOException {
        // A resume turns pulling back on; a pause turned it off.
        if (a instanceof f_2.a_2 && ((f_2.a_2) a).a instanceof d_2.a_2) {
            ((d_2.a_2) ((f_2.a_2) a).a).d = true;
        }
        if (thread != null) {
            return;
        }
        outputStream = new BufferedOutputStream(new FileOutputStream(file));
        begin(outputStream);
        final OutputStream out = outputStream;
        thread = new Thread(() -> {
            try {
                a.start(out);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }, "recorder");
        thread.start();
    }

    /** Stops the transport, waits for its thread and closes the file. */
    protected void finish() throws IOException {
        a.stop();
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
