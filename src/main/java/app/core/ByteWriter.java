/*
 * Adds nothing to DataOutputStream, whose writeInt, writeLong and similar methods write the high
 * byte first.
 */
package app.core;

import java.io.DataOutputStream;
import java.io.OutputStream;

/**
 * Writes values big-endian into the given stream.
 */
public class ByteWriter extends DataOutputStream {

    public ByteWriter(OutputStream out) {
        super(out);
    }
}
