/*
 * Dialog button handler. It cancels the dialog, then opens the system app-details settings page
 * for this package. After that it sets the activity's needsPermissionRetry flag.
 */
package app.imageselector.listeners;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.helper.ViewStringHelper;
import com.gallery.imageselector.ImageSelectorActivity;

import java.util.Objects;

/**
 * Opens the app's system settings page so the user can grant the permission.
 */
public class PermissionSettingsDialogListener implements DialogInterface.OnClickListener {

    public final ImageSelectorActivity activity;

    public PermissionSettingsDialogListener(
            ImageSelectorActivity activity
    ) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Objects.requireNonNull(activity);
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The data URI is "package:" followed by the app's package name, which points the settings
        // action at this app.
        intent.setData(Uri.parse(ViewStringHelper.newBuilderFrom("package:")
                .append(activity.getPackageName())
                .toString()));
        activity.startActivity(intent);
        // The flag is set only after startActivity returns. If no activity handles the intent,
        // startActivity throws and the flag stays as it was.
        activity.needsPermissionRetry = true;
    }
}
