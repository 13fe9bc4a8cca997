/*
 * Rename entry of the long-press menu: it closes the menu first, then opens the fragment's rename
 * dialog for the position captured when the menu was built.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

public class BindRenameClickListener implements View.OnClickListener {
    public final BindLongClickListener longClickListener;
    public final Dialog settingDialog;

    public BindRenameClickListener(BindLongClickListener longClickListener, Dialog dialog) {
        this.longClickListener = longClickListener;
        this.settingDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.settingDialog.dismiss();
        longClickListener.adapter.fragment.showRenameDialog(longClickListener.position);
    }
}
