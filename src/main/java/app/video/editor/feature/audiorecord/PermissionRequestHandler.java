package app.video.editor.feature.audiorecord;

import c.g.a.b.g_2;

import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

/**
 * Rationale handler that always lets the permission request go ahead, without showing an
 * explanation first.
 */
public class PermissionRequestHandler implements PermissionUtils.b_2 {

    public PermissionRequestHandler(AudioRecordActivity audioRecordActivity) {
    }

    @Override
    public void a(PermissionUtils.b_2.a_2 shouldRequest) {
        ((g_2) shouldRequest).a(true);
    }
}
