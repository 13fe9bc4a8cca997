/*
 * One progress snapshot, carried as Message.obj from ProgressSource to the main-thread handler.
 */
package app.editor.task;

public class ProgressInfo {
    public long bytesRead;
    public long totalBytes;
    public Boolean done;

    public ProgressInfo(long bytesRead, long totalBytes, boolean done) {
        this.bytesRead = bytesRead;
        this.totalBytes = totalBytes;
        this.done = done;
    }
}
