/*
 * Handles the result of a microphone permission request made through PermissionUtils for
 * AudioRecordActivity; the constructor keeps nothing from its argument and a grant needs no action
 * here.
 */
package app.video.editor.feature.audiorecord;

import app.camera.listeners.Analytics;

import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

import java.util.List;

/**
 * Permission Listener.
 */
public class AudioPermissionListener implements PermissionUtils.FullCallback {

    public AudioPermissionListener(AudioRecordActivity audioRecordActivity) {
    }

    @Override
    public void onDenied(List<String> permissionsDeniedForever, List<String> permissionsDenied) {

        // Only a permanent denial calls Analytics.showMicPermissionDeniedDialog; a plain denial,
        // which can still be asked again, does nothing.
        if (!permissionsDeniedForever.isEmpty()) {
            Analytics.showMicPermissionDeniedDialog();
        }
    }

    @Override
    public void onGranted(List<String> permissionsGranted) {
    }
}
