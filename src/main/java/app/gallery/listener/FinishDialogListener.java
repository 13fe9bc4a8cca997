/*
 * Dialog button handler that cancels the dialog and then finishes the ImageProductionActivity it
 * holds, whichever button index was passed.
 */
package app.gallery.listener;

import android.content.DialogInterface;

import com.image.singleselector.ImageProductionActivity;

public class FinishDialogListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public FinishDialogListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        activity.finish();
    }
}
