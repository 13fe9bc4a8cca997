/*
 * Handles the Delete button of the dialog built by DeleteDialogListenerAlt. It stores the row's
 * position and path on the activity, closes the dialog and starts DeleteVideoTaskAlt, which reads
 * the stored path.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.app.Dialog;
import android.view.View;

public class ConfirmDeleteListenerAlt implements View.OnClickListener {

    public final DeleteDialogListenerAlt deleteDialogListener;
    public final Dialog dialog;

    public ConfirmDeleteListenerAlt(DeleteDialogListenerAlt deleteDialogListener, Dialog dialog) {
        this.deleteDialogListener = deleteDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        try {
            // The order matters because filePath is read at selectedIndex. If the index is out of
            // range, the catch ends the click with nothing deleted.
            deleteDialogListener.adapter.activity.selectedIndex = deleteDialogListener.position;
            deleteDialogListener.adapter.activity.filePath = deleteDialogListener.adapter.activity.videoPaths.get(deleteDialogListener.adapter.activity.selectedIndex);

            dialog.dismiss();
            new DeleteVideoTaskAlt(this).execute();
        } catch (Error | Exception e) {

        }
    }
}
