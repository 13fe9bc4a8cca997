/*
 * Closes the dialog it was given when clicked.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

public class DismissClickListener implements View.OnClickListener {
    public final Dialog customDialog;

    /**
     * The fragment argument is not stored; only the dialog is kept.
     */
    public DismissClickListener(MusicConvertFragment musicConvertFragment, Dialog dialog) {
        this.customDialog = dialog;
    }

    @Override
    public void onClick(View view) {
        this.customDialog.dismiss();
    }
}
