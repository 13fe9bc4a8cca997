/*
 * Writes name, old value, new value, the timestamp flag and the timestamp in that order, and read
 * takes them back in the same order. Changing one method without the other misreads every later
 * field in the stream.
 */
package app.core;

import java.io.IOException;

/**
 * One change of an identifier: its name, the old and the new value, and when it was seen.
 */
public class AppSignatureRecord {

    public String name;
    public String oldValue;
    public String newValue;
    public long timestamp;
    public boolean timestampIsSet;

    /**
     * Only the flag changes; timestamp is left as it is.
     */
    public void setTimestampIsSet(boolean set) {
        this.timestampIsSet = set;
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeString(name);
        out.writeString(oldValue);
        out.writeString(newValue);
        out.writeBool(timestampIsSet);
        out.writeLong(timestamp);
    }

    public void read(StreamWrapper in) throws IOException {
        name = in.readString();
        oldValue = in.readString();
        newValue = in.readString();
        timestampIsSet = in.readBool();
        timestamp = in.readLong();
    }
}
