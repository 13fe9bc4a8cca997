/*
 * Each wrapper works in one direction only: the reading constructor leaves out null and the
 * writing one leaves in null, so calling the other side's methods throws NullPointerException.
 * Byte blocks are built on writeInt and readInt, strings are UTF-8 blocks, and buffers are copied
 * into blocks.
 */
package app.core;

import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;

/**
 * Reads values from a ByteBuffer2 or writes them to a ByteWriter. A string or byte block is its
 * length followed by its bytes, -1 standing for null; with a limit of 0 or more, a longer one read
 * is refused.
 */
public class StreamWrapper {

    public ByteBuffer2 in;
    public ByteWriter out;
    /**
     * A negative limit turns off the length check in readBytes.
     */
    public long limit;

    public StreamWrapper(ByteBuffer2 in, long limit) {
        this.in = in;
        this.limit = limit;
    }

    public StreamWrapper(ByteWriter out, long limit) {
        this.out = out;
        this.limit = limit;
    }

    /** Lets go of the buffer or stream. */
    public void reset() {
        in = null;
        out = null;
    }

    public void writeBool(boolean b) throws IOException {
        out.writeBoolean(b);
    }

    public void writeInt(int i) throws IOException {
        out.writeInt(i);
    }

    public void writeLong(long l) throws IOException {
        out.writeLong(l);
    }

    public void writeBytes(byte[] bytes) throws IOException {
        if (bytes == null) {
            out.writeInt(-1);
            return;
        }
        out.writeInt(bytes.length);
        out.write(bytes);
    }

    public void writeString(String s) throws IOException {
        // A null string becomes length -1 and reads back as null, while "" becomes length 0 and
        // reads back as "".
        writeBytes(s == null ? null : s.getBytes(StandardCharsets.UTF_8));
    }

    public void writeBuffer(ByteBuffer b) throws IOException {
        if (b == null) {
            out.writeInt(-1);
            return;
        }
        // Copies the bytes from position to limit through a duplicate, so the caller's buffer
        // position does not move.
        ByteBuffer copy = b.duplicate();
        byte[] bytes = new byte[copy.remaining()];
        copy.get(bytes);
        writeBytes(bytes);
    }

    public boolean readBool() throws IOException {
        return in.read() != 0;
    }

    public int readInt() throws IOException {
        // Combines four reads big-endian: reads of 0, 0, 1, 2 give 258.
        return (in.read() << 24) | (in.read() << 16) | (in.read() << 8) | in.read();
    }

    public long readLong() throws IOException {
        // The low half is masked so its sign bit does not spread upward: a high int of 1 and a low
        // int of -1 give 0x1FFFFFFFF.
        return ((long) readInt() << 32) | (readInt() & 0xffffffffL);
    }

    public byte[] readBytes() throws IOException {
        int len = readInt();
        if (len < 0) {
            return null;
        }
        // With limit 100, a length of 101 throws before any array is allocated, and a length of
        // exactly 100 is read.
        if (limit >= 0 && len > limit) {
            throw new IOException("Length " + len + " over limit " + limit);
        }
        // A zero length gives an empty array, not null.
        byte[] bytes = new byte[len];
        in.read(bytes, 0, len);
        return bytes;
    }

    public String readString() throws IOException {
        byte[] bytes = readBytes();
        return bytes == null ? null : new String(bytes, StandardCharsets.UTF_8);
    }

    public ByteBuffer readBuffer() throws IOException {
        byte[] bytes = readBytes();
        return bytes == null ? null : ByteBuffer.wrap(bytes);
    }
}
