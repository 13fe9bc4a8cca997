package app.audio.v4;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the menu, then opens the rename dialog for the same row.
 */
public class RenameClickListener implements View.OnClickListener {
    public final MusicItemLongClickListener owner;
    public final Dialog dialog;
    
    public RenameClickListener(MusicItemLongClickListener listener, Dialog dialog) {
        this.owner = listener;
        this.dialog = dialog;
    }
    
    public void onClick(View view) {
        dialog.dismiss();
        owner.videoListAdapter.fragment.showRenameDialog(owner.position);
    }
}
