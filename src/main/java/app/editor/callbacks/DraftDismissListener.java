/*
 * Click listener that only dismisses the dialog it was given; the draft screen passed to the
 * constructor is not kept.
 */
package app.editor.callbacks;

import android.app.Dialog;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;

public class DraftDismissListener implements View.OnClickListener {
    public final Dialog dialog;

    public DraftDismissListener(DraftActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
