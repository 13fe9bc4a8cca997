/*
 * Like the daily rule but with a caller-given gap; for example, 30000 waits 30 seconds after the
 * last success, and isError does not matter.
 */
package common.report.analytics;

import app.core.Holder;

/**
 * Sends once interval milliseconds have passed since the last successful upload.
 */
public class IntervalPolicy extends ReportPolicy {

    public Holder stats;
    /**
     * Milliseconds.
     */
    public int interval;

    public IntervalPolicy(Holder stats, int interval) {
        this.stats = stats;
        this.interval = interval;
    }

    @Override
    public boolean shouldSend(boolean isError) {
        return System.currentTimeMillis() - stats.lastSuccessTime >= interval;
    }
}
