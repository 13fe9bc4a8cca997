/*
 * Dialog button handler that cancels the dialog and opens the system app-details settings screen
 * for this package, via the APPLICATION_DETAILS_SETTINGS action and a package: URI. It then sets
 * needsReload on the activity.
 */
package app.gallery.listener;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import com.image.singleselector.ImageProductionActivity;

public class SettingsDialogListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public SettingsDialogListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.parse("package:" + activity.getPackageName()));
        activity.startActivity(intent);
        // needsReload is set after startActivity returns, while the settings screen is being
        // opened.
        activity.needsReload = true;
    }
}
