/*
 * A single shared Runnable whose run() does nothing; reuse INSTANCE.
 */
package app.audio.editor;

public final class EmptyRunnable implements Runnable {
    public static final EmptyRunnable INSTANCE = new EmptyRunnable();

    @Override
    public final void run() {
    }
}
