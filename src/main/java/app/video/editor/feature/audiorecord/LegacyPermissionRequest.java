package app.video.editor.feature.audiorecord;

import c.g.a.b.g_2;

import com.blankj.utilcode.util.PermissionUtils;

/**
 * Always continues the permission request without showing a rationale.
 */
public class LegacyPermissionRequest implements PermissionUtils.b_2 {

    public LegacyPermissionRequest(RecordFragment host) {
    }

    @Override
    public void a(PermissionUtils.b_2.a_2 shouldRequest) {
        ((g_2) shouldRequest).a(true);
    }

}
