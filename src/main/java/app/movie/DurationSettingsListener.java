/*
 * A one-method callback that carries both new times together in a single call.
 */
package app.movie;

/**
 * Told the new display and transition times (ms) when the duration menu's bars are let go.
 */
public interface DurationSettingsListener {
    void onDurationChanged(int displayTime, int transTime);
}
