/*
 * Reports the single result of writing a photo file.
 */
package camera.engine;

/**
 * Told once when a photo file has been written: null on success, or the exception that stopped it.
 */
public interface ErrorCallback {
    void onError(Exception e);
}
