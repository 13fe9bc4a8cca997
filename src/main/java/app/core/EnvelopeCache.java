/*
 * Keeps pending collectors and at most one session until populate hands them all to an envelope
 * and empties itself. size, populate and the class lock share one monitor, so a count taken by
 * size matches what populate would move.
 */
package app.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the entries and the session waiting for the next envelope; callers lock on it.
 */
public class EnvelopeCache {

    public Context context;
    public List<Collector> collectors = new ArrayList<>();
    public Session session;

    public EnvelopeCache(Context context) {
        this.context = context;
    }

    public synchronized int size() {
        // The session counts as one more item, so two collectors plus a session gives 3.
        return collectors.size() + (session == null ? 0 : 1);
    }

    /**
     * Moves everything held into the envelope, the entries under a tag named after the app's
     * package, and empties the cache.
     */
    public synchronized void populate(Envelope envelope) {
        for (Collector c : collectors) {
            c.register(envelope, context.getPackageName());
        }
        collectors.clear();
        if (session != null) {
            envelope.session = session;
            session = null;
        }
    }
}
