/*
 * Handles the Delete button of the confirm dialog. It writes the row's position and path into the
 * activity, closes the dialog, then starts DeleteVideoTask, which reads that path back from the
 * activity.
 */
package com.pribelio.xvideostudio.vitavideoeditor.download;

import android.app.Dialog;
import android.view.View;

public class ConfirmDeleteListener implements View.OnClickListener {

    public final DeleteDialogListener deleteDialogListener;
    public final Dialog dialog;

    public ConfirmDeleteListener(DeleteDialogListener deleteDialogListener, Dialog dialog) {
        this.deleteDialogListener = deleteDialogListener;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {

        try {
            // selectedIndex must be set first because filePath is looked up by it. An index past
            // the list's end throws, and the catch drops the click.
            deleteDialogListener.adapter.activity.selectedIndex = deleteDialogListener.position;
            deleteDialogListener.adapter.activity.filePath = deleteDialogListener.adapter.activity.videoPaths.get(deleteDialogListener.adapter.activity.selectedIndex);

            dialog.dismiss();
            new DeleteVideoTask(this).execute();
        } catch (Error | Exception e) {

        }
    }
}
