/*
 * Compares now against the holder's lastSuccessTime; 86400000 ms is 24 hours, and isError is
 * ignored, so errors wait too.
 */
package common.report.analytics;

import app.core.Holder;

/**
 * Sends once a day has passed since the last successful upload.
 */
public class DailyPolicy extends ReportPolicy {

    public Holder stats;

    public DailyPolicy(Holder stats) {
        this.stats = stats;
    }

    @Override
    public boolean shouldSend(boolean isError) {
        return System.currentTimeMillis() - stats.lastSuccessTime >= 86400000L;
    }
}
