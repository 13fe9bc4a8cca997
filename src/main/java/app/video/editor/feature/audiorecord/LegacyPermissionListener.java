package app.video.editor.feature.audiorecord;

import app.camera.listeners.Analytics;

import com.blankj.utilcode.util.PermissionUtils;

import java.util.List;

public class LegacyPermissionListener implements PermissionUtils.a_2 {

    public LegacyPermissionListener(RecordFragment host) {
    }

    @Override
    public void b(List<String> permissionsGranted, List<String> permissionsDenied) {

        if (!permissionsGranted.isEmpty()) {
            Analytics.showMicPermissionDeniedDialog();
        }
    }

    @Override
    public void a(List<String> permissionsDeniedForever) {
    }
}
