/*
 * Dialog button handler that cancels the dialog and then finishes the image-production activity,
 * so choosing it closes the whole screen.
 */
package app.gallery.production;

import android.content.DialogInterface;

import com.image.singleselector.ImageProductionActivity;

public class CloseDialogListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public CloseDialogListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int id) {
        dialog.cancel();
        activity.finish();
    }
}
