/*
 * Click listener that only dismisses the dialog it was given; the fragment argument is accepted
 * but not kept.
 */
package app.audio.convert;

import android.app.Dialog;
import android.view.View;

public class DialogCancelClick implements View.OnClickListener {

    private final Dialog dialog;

    public DialogCancelClick(MusicConvertFragment fragment, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
