/*
 * Overrides the base rule so every entry is sent, whatever isError says.
 */
package common.report.analytics;

/**
 * Sends every entry at once.
 */
public class RealtimePolicy extends ReportPolicy {

    @Override
    public boolean shouldSend(boolean isError) {
        return true;
    }
}
