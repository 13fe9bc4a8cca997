/*
 * Rename action of the long-press menu: it dismisses the menu, then asks the fragment to show its
 * rename dialog for the saved row position.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

public class RenameClickListener implements View.OnClickListener {
    public final ItemLongClickListener longClickListener;
    public final Dialog settingDialog;

    public RenameClickListener(ItemLongClickListener longClickListener, Dialog dialog) {
        this.longClickListener = longClickListener;
        this.settingDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        this.settingDialog.dismiss();
        longClickListener.adapter.fragment.showRenameDialog(longClickListener.position);
    }
}
