package app.video.editor.feature.audiorecord;

import app.camera.listeners.Analytics;

import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

import java.util.List;

/**
 * Permission Listener.
 */
public class AudioPermissionListener implements PermissionUtils.a_2 {

    public AudioPermissionListener(AudioRecordActivity audioRecordActivity) {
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
