/*
 * Dialog button listener that asks the held fragment for the camera permission under request code
 * 1.
 */
package app.editor.callbacks;

import android.content.DialogInterface;
import androidx.fragment.app.Fragment;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {
    public final Fragment fragment;

    public CameraPermissionClickListener(Fragment mVar) {
        this.fragment = mVar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        // The which argument is ignored, so every button of the dialog starts the same request.
        this.fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 1);
    }
}
