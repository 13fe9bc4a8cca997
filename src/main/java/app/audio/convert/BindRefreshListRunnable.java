/*
 * Posted by BindDeleteClickListener; when run, it reloads the fragment's video list through the
 * listener's adapter.
 */
package app.audio.convert;

public class BindRefreshListRunnable implements Runnable {
    public final BindDeleteClickListener deleteClickListener;

    public BindRefreshListRunnable(BindDeleteClickListener deleteClickListener) {
        this.deleteClickListener = deleteClickListener;
    }

    @Override
    public void run() {
        deleteClickListener.longClickListener.adapter.fragment.loadLocalVideos();
    }
}
