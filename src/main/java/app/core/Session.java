/*
 * Written as the flag and then the time, and read back in that same order, so write and read must
 * change together.
 */
package app.core;

import java.io.IOException;

/**
 * The start of the app's use, sent with the first envelope.
 */
public class Session {

    public long startTime;
    public boolean startTimeIsSet;

    public void setStartTimeIsSet(boolean set) {
        this.startTimeIsSet = set;
    }

    public void write(StreamWrapper out) throws IOException {
        out.writeBool(startTimeIsSet);
        out.writeLong(startTime);
    }

    public void read(StreamWrapper in) throws IOException {
        startTimeIsSet = in.readBool();
        startTime = in.readLong();
    }
}
