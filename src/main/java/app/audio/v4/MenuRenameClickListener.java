/*
 * Handles the Rename entry of a row's menu. It closes the menu first, then has the fragment open
 * its rename dialog for the row position held by the owning long-press listener.
 */
package app.audio.v4;

import android.app.Dialog;
import android.view.View;

public class MenuRenameClickListener implements View.OnClickListener {
    public final VideoItemMenuLongClickListener owner;
    public final Dialog dialog;
    
    public MenuRenameClickListener(VideoItemMenuLongClickListener listener, Dialog dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }
    
    public void onClick(View view) {
        dialog.dismiss();
        owner.videoListAdapter.fragment.showRenameDialog(owner.position);
    }
}
