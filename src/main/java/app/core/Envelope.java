/*
 * write puts out the tag count, each tag, then a presence flag and the session, and read takes
 * them back in that same order.
 */
package app.core;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * What one upload carries: the tagged entries and, when there is one, the session.
 */
public class Envelope {

    public List<Tag> tags;
    public Session session;

    public void write(StreamWrapper out) throws IOException {
        // -1 marks a null list, so read restores null instead of an empty list.
        out.writeInt(tags == null ? -1 : tags.size());
        if (tags != null) {
            for (Tag t : tags) {
                t.write(out);
            }
        }
        out.writeBool(session != null);
        if (session != null) {
            session.write(out);
        }
    }

    public void read(StreamWrapper in) throws IOException {
        int n = in.readInt();
        // When n is below zero the loop never runs, so tags stays null.
        tags = n < 0 ? null : new ArrayList<Tag>(n);
        for (int i = 0; i < n; i++) {
            Tag t = new Tag();
            t.read(in);
            tags.add(t);
        }
        if (in.readBool()) {
            session = new Session();
            session.read(in);
        } else {
            session = null;
        }
    }
}
