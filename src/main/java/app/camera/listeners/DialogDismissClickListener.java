/*
 * Dismisses the dialog it was built with on any click. Only the dialog is stored; the activity
 * argument is not kept.
 */
package app.camera.listeners;

import android.app.Dialog;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

/**
 * Simple click listener for dismissing dialogs.
 */
public class DialogDismissClickListener implements View.OnClickListener {
    public final Dialog dialog;
    
    public DialogDismissClickListener(CameraPreviewActivity activity, Dialog dialog) {
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
