/*
 * Creates the cache lazily under the class lock, using the application context so that no activity
 * is held.
 */
package app.core;

import android.content.Context;

/**
 * Hands out the process's one LocalCache, loaded from its file on first use.
 */
public class NetworkFactory {

    public static LocalCache instance;

    public static synchronized LocalCache getInstance(Context context) {
        if (instance == null) {
            instance = new LocalCache(context.getApplicationContext());
            // load runs only on the first call; later calls return the instance already loaded.
            instance.load();
        }
        return instance;
    }
}
