/*
 * Permission result callback for the RecordFragment flow; the fragment argument is ignored and a
 * grant needs no action here.
 */
package app.video.editor.feature.audiorecord;

import app.camera.listeners.Analytics;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class LegacyPermissionListener implements PermissionUtils.FullCallback {

    public LegacyPermissionListener(RecordFragment host) {
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

        // Reacts only when some permission was denied forever; ordinary denials are left alone.
        if (!permissionsDeniedForever.isEmpty()) {
            Analytics.showMicPermissionDeniedDialog();
        }
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
    }
}
