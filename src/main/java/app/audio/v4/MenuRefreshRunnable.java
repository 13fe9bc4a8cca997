/*
 * Deferred reload after a menu delete: it follows the delete listener to its owner's adapter, then
 * to the fragment, and calls reloadVideoList.
 */
package app.audio.v4;

public class MenuRefreshRunnable implements Runnable {
    public final MenuDeleteClickListener deleteListener;
    
    public MenuRefreshRunnable(MenuDeleteClickListener deleteListener) {
        this.deleteListener = deleteListener;
    }
    
    public void run() {
        deleteListener.owner.videoListAdapter.fragment.reloadVideoList();
    }
}
