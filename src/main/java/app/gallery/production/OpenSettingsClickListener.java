/*
 * Dialog button handler that cancels the dialog and opens the system app-details settings screen
 * for this app's own package. It then sets needsReload on the activity.
 */
package app.gallery.production;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

import app.helper.ViewStringHelper;

import com.image.singleselector.ImageProductionActivity;

public class OpenSettingsClickListener implements DialogInterface.OnClickListener {
    public final ImageProductionActivity activity;

    public OpenSettingsClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(final DialogInterface dialog, int which) {
        dialog.cancel();
        Activity activity = this.activity;
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        // The settings action expects a URI of the form "package:" followed by the package name.
        intent.setData(Uri.parse(ViewStringHelper.newBuilderFrom("package:").append(activity.getPackageName()).toString()));
        activity.startActivity(intent);
        // The flag is set right after the settings screen is launched; this listener does not
        // reset it.
        this.activity.needsReload = true;
    }
}
