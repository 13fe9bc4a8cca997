package app.display;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Dialog button that makes the same PermissionUtils.launchAppDetailsSettings() call as PermissionSettingsListener.
 */
public class PermissionRetryListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int which) {
        PermissionUtils.launchAppDetailsSettings();
    }
}
