package app.editor.callbacks;

import android.content.DialogInterface;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {
    public final b.l.b.m fragment;

    public CameraPermissionClickListener(b.l.b.m mVar) {
        this.fragment = mVar;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        // Request code 1 must match the code that handles this camera permission result.
        this.fragment.M0(new String[]{"android.permission.CAMERA"}, 1);
    }
}
