package app.audio.editor;

/**
 * A {@link Runnable} that does nothing.
 */
public final class NoOpRunnable implements Runnable {
    /**
     * Shared instance; the class holds no state, so one object serves every caller.
     */
    public static final NoOpRunnable instance = new NoOpRunnable();

    @Override
    public final void run() {
    }
}
