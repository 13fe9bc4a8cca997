/*
 * Static helpers with no shared state.
 */
package app.core;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Reads a stream to its end, writes a file whole, and turns a possibly null string into text.
 */
public class IoUtil {

    public static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        // Only -1 ends the loop, so a read of zero bytes simply goes round again; the stream is
        // left open for the caller.
        while ((n = in.read(buf)) != -1) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    /** Replaces what the file held. */
    public static void writeFile(File file, byte[] data) throws IOException {
        // Truncates any existing file. The finally closes the stream even when the write throws,
        // though an exception from close then replaces the write's.
        FileOutputStream out = new FileOutputStream(file);
        try {
            out.write(data);
        } finally {
            out.close();
        }
    }

    /** null gives "". */
    public static String toText(String s) {
        return s == null ? "" : s;
    }
}
