/*
 * Logs each distinct message at most once under the LOTTIE tag, tracked in a static set. It also
 * keeps a static counter that decrementCounter lowers, never below zero.
 */
package app.anim2;

import android.util.Log;

import java.util.HashSet;
import java.util.Set;

public class WarningLog {

    public static final Set<String> warnedMessages = new HashSet<>();

    public static int counter = 0;

    public static void logOnce(String message) {
        if (!warnedMessages.contains(message)) {

            Log.w("LOTTIE", message);
            warnedMessages.add(message);
        }
    }

    /**
     * Ignores section and always returns 0.
     */
    public static float decrementCounter(String section) {
        if (counter > 0) {
            counter--;
        }
        return 0.0F;
    }
}
