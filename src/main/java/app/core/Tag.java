/*
 * Writes its name and then its entries as a count followed by each Message2, and reads them back
 * in the same order.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * A named group of entries in an envelope.
 */
public class Tag {

    public String name;
    public List<Message2> collectors;

    public void write(StreamWrapper out) throws IOException {
        out.writeString(name);
        out.writeInt(collectors == null ? -1 : collectors.size());
        if (collectors != null) {
            for (Message2 m : collectors) {
                m.write(out);
            }
        }
    }

    public void read(StreamWrapper in) throws IOException {
        name = in.readString();
        int n = in.readInt();
        // Zero entries give an empty list; only a list written as -1 comes back as null.
        collectors = n < 0 ? null : new ArrayList<Message2>(n);
        for (int i = 0; i < n; i++) {
            Message2 m = new Message2();
            m.read(in);
            collectors.add(m);
        }
    }
}
