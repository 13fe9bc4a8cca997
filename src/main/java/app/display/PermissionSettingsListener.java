package app.display;

import android.content.DialogInterface;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Dialog button that delegates to PermissionUtils.g().
 */
public class PermissionSettingsListener implements DialogInterface.OnClickListener {
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        PermissionUtils.g();
    }
}
