/*
 * Closes the rename dialog without renaming; only the dialog is kept and the adapter argument goes
 * unused.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

public class RenameCancelClick implements View.OnClickListener {

    private final Dialog dialog;

    public RenameCancelClick(MusicListAdapter adapter, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
