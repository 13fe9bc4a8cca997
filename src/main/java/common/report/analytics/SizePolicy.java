/*
 * Asks the envelope cache for its size on every check; for example, size 10 sends once the tenth
 * entry is cached, and isError is ignored.
 */
package common.report.analytics;

import app.core.EnvelopeCache;

/**
 * Sends once the cache holds size entries.
 */
public class SizePolicy extends ReportPolicy {

    public EnvelopeCache cache;
    public int size;

    public SizePolicy(EnvelopeCache cache, int size) {
        this.cache = cache;
        this.size = size;
    }

    @Override
    public boolean shouldSend(boolean isError) {
        return cache.size() >= size;
    }
}
