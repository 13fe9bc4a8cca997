/*
 * Dialog button handler that cancels the dialog and then finishes the photo select activity.
 */
package app.imageselector.listeners;

import android.content.DialogInterface;

import com.gallery.imageselector.PhotoSelectActivity;

public class PhotoSelectCancelListener implements DialogInterface.OnClickListener {

    public final PhotoSelectActivity activity;

    public PhotoSelectCancelListener(PhotoSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        this.activity.finish();
    }
}
