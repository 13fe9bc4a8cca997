package app.display;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Dialog button that opens the app details settings, as PermissionSettingsListener does.
 */
public class PermissionRetryListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermissionUtils.launchAppDetailsSettings();
    }
}
