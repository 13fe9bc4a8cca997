/*
 * Both reads first check the bytes left (end minus pos) and throw EOFException without moving pos,
 * so a failed read leaves the position where it was.
 */
package app.core;

import java.io.EOFException;

/**
 * Reads bytes from buf, starting at pos and stopping before end; the caller sets all three.
 */
public class ByteBuffer2 {

    public byte[] buf;
    public int pos;
    public int end;

    public int read() throws EOFException {
        if (pos >= end) {
            throw new EOFException();
        }
        // The mask gives 0 to 255 instead of a signed byte; for example, byte -1 reads as 255.
        return buf[pos++] & 0xff;
    }

    public void read(byte[] dst, int off, int len) throws EOFException {
        if (end - pos < len) {
            throw new EOFException();
        }
        System.arraycopy(buf, pos, dst, off, len);
        pos += len;
    }
}
