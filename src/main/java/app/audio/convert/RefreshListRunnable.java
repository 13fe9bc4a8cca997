/*
 * Posted by DeleteClickListener; it reloads the fragment's video list by way of the listener's
 * adapter.
 */
package app.audio.convert;

public class RefreshListRunnable implements Runnable {
    public final DeleteClickListener deleteClickListener;

    public RefreshListRunnable(DeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void run() {
        deleteClickListener.longClickListener.adapter.fragment.loadLocalVideos();
    }
}
