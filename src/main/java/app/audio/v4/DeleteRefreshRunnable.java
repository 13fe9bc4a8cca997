/*
 * Deferred step of a delete: it reaches the fragment through the delete listener and its owner,
 * then reloads the video list.
 */
package app.audio.v4;

public class DeleteRefreshRunnable implements Runnable {
    public final DeleteClickListener deleteListener;
    
    public DeleteRefreshRunnable(DeleteClickListener delete) {
        this.deleteListener = delete;
    }
    
    public void run() {
        deleteListener.owner.videoListAdapter.fragment.reloadVideoList();
    }
}
