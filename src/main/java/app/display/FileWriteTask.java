/*
 * Writes a byte array to a file path when run and reports through an optional ErrorCallback, where
 * a null error means success.
 */
package app.display;

import camera.engine.ErrorCallback;

import java.io.FileOutputStream;

public class FileWriteTask implements Runnable {
    public final ErrorCallback callback;
    public final byte[] data;
    public final String path;

    public FileWriteTask(String path, byte[] data, ErrorCallback callback) {
        this.path = path;
        this.data = data;
        this.callback = callback;
    }

    @Override
    public void run() {
        try {
            // This constructor truncates an existing file at the path rather than appending to it.
            FileOutputStream fileOutputStream = new FileOutputStream(this.path);
            fileOutputStream.write(this.data);
            fileOutputStream.flush();
            fileOutputStream.close();
            if (this.callback != null) {
                this.callback.onError(null);
            }
        } catch (Exception e) {
            if (this.callback != null) {
                this.callback.onError(e);
            }
        }
    }
}
