/*
 * Click listener that dismisses the dialog it was built with; the rename dialog's cancel button
 * uses it.
 */
package app.music.ui;

import android.app.Dialog;
import android.view.View;

public class DialogDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DialogDismissListener(LocalSongsAdapter localSongsAdapter, Dialog dialog) {
        this.dialog = dialog;
    }

    public void onClick(View view) {
        this.dialog.dismiss();
    }
}
