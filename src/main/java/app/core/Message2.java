/*
 * Written field by field in a fixed order that read mirrors exactly, so changing one side without
 * the other misreads every entry that follows.
 */
package app.core;

import java.io.IOException;

/**
 * A timed text entry of an envelope; flag tells that time has been set.
 */
public class Message2 {

    public long time;
    public boolean flag;
    public String message;
    public Level level;

    public void setFlag(boolean flag) {
        this.flag = flag;
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeLong(time);
        out.writeBool(flag);
        out.writeString(message);
        // A null level goes out as -1, and read maps any negative back to null; an ordinal past
        // the enum's end throws.
        out.writeInt(level == null ? -1 : level.ordinal());
    }

    public void read(StreamWrapper in) throws IOException {
        time = in.readLong();
        flag = in.readBool();
        message = in.readString();
        int ordinal = in.readInt();
        level = ordinal < 0 ? null : Level.values()[ordinal];
    }
}
