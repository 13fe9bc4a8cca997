/*
 * Runnable submitted by PlayClickListener to the adapter's executor; its run does no work.
 */
package app.music.ui;

public class DownloadTask implements Runnable {

    public DownloadTask(final OnlineMusicAdapter adapter) {
    }

    @Override
    public void run() {
    }
}
