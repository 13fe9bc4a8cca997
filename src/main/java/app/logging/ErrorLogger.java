/*
 * A single shared instance: log() writes a warning with a fixed message, and its new Throwable
 * records the caller's stack.
 */
package app.logging;

import android.util.Log;

/**
 * Logs that a music or sound effect preview stopped: a file that would not play, or the page
 * leaving.
 */
public class ErrorLogger {
    public static final ErrorLogger instance = new ErrorLogger();

    public void log() {
        Log.w("ErrorLogger", "music preview stopped", new Throwable());
    }
}
