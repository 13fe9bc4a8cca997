/*
 * Serialises its five fields through StreamWrapper in one fixed order, and read expects exactly
 * that order back, so the two methods must change together. Each IsSet flag travels beside its
 * value, so an unset timestamp or version can be told apart from a zero one.
 */
package app.core;

import java.io.IOException;

/**
 * The current value of one identifier, with how often it has changed and when it was last seen.
 */
public class AppSignature {

    public String value;
    public long timestamp;
    public boolean timestampIsSet;
    public int version;
    public boolean versionIsSet;

    /**
     * Only the flag changes; timestamp keeps its value.
     */
    public void setTimestampIsSet(boolean set) {
        this.timestampIsSet = set;
    }

    public void setVersionIsSet(boolean set) {
        this.versionIsSet = set;
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeString(value);
        out.writeBool(timestampIsSet);
        out.writeLong(timestamp);
        out.writeBool(versionIsSet);
        out.writeInt(version);
    }

    public void read(StreamWrapper in) throws IOException {
        value = in.readString();
        timestampIsSet = in.readBool();
        timestamp = in.readLong();
        versionIsSet = in.readBool();
        version = in.readInt();
    }
}
