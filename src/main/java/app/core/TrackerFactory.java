/*
 * Builds one NetInfo lazily under the class lock with the application context, so the policy it
 * holds outlives any activity.
 */
package app.core;

import android.content.Context;

/**
 * Hands out the process's one NetInfo.
 */
public class TrackerFactory {

    public static NetInfo instance;

    public static synchronized NetInfo obtain(Context context) {
        if (instance == null) {
            instance = new NetInfo(context.getApplicationContext());
        }
        return instance;
    }
}
