package app.display;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Dialog button that opens the app's settings page through PermissionUtils.launchAppDetailsSettings().
 */
public class PermissionSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PermissionUtils.launchAppDetailsSettings();
    }
}
