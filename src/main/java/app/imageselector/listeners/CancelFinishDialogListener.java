/*
 * Dialog button handler that cancels the dialog and then finishes the image selector activity,
 * closing the screen.
 */
package app.imageselector.listeners;

import android.content.DialogInterface;

import com.gallery.imageselector.ImageSelectorActivity;

public class CancelFinishDialogListener implements DialogInterface.OnClickListener {

    public final ImageSelectorActivity activity;

    public CancelFinishDialogListener(ImageSelectorActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
