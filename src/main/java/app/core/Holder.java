/*
 * Loads every counter from private preferences once, at construction, and writes them back only in
 * save(), so any change to the fields is lost unless save() follows.
 */
package app.core;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Upload statistics (successes, failures, latency, last success) and the first activation time,
 * kept in the "umeng_general_config" preferences.
 */
public class Holder {

    public Context context;

    public long activateTime;
    public long requestStartTime;
    public long lastSuccessTime;
    public int lastLatency;
    public int successCount;
    public int failureCount;

    public Holder(Context context) {
        this.context = context;
        SharedPreferences p = preferences();
        activateTime = p.getLong("first_activate_time", 0L);
        lastSuccessTime = p.getLong("last_success_time", 0L);
        lastLatency = p.getInt("last_latency", 0);
        successCount = p.getInt("success_count", 0);
        failureCount = p.getInt("failure_count", 0);
    }

    /** True until an upload has been accepted and the activation time written. */
    public boolean isFirstTime() {
        // Reads the stored value rather than activateTime, so it sees writes made after this
        // Holder was built.
        return preferences().getLong("first_activate_time", 0L) == 0L;
    }

    public void save() {
        // commit() writes synchronously, and its success result is ignored; activateTime and
        // requestStartTime are never written here.
        preferences().edit()
                .putLong("last_success_time", lastSuccessTime)
                .putInt("last_latency", lastLatency)
                .putInt("success_count", successCount)
                .putInt("failure_count", failureCount)
                .commit();
    }

    private SharedPreferences preferences() {
        return context.getSharedPreferences("umeng_general_config", Context.MODE_PRIVATE);
    }
}
