/*
 * Base of the upload policies; subclasses replace shouldSend with rules based on time, cache size
 * or always sending.
 */
package common.report.analytics;

/**
 * Decides whether a new entry is sent at once; this plain one sends only errors at once.
 */
public class ReportPolicy {

    public boolean shouldSend(boolean isError) {
        return isError;
    }
}
