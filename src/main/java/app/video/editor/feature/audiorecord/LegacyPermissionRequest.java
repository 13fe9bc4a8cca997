/*
 * Answers every PermissionUtils rationale prompt by requesting the permission again at once, with
 * no explanation shown; the RecordFragment argument is unused.
 */
package app.video.editor.feature.audiorecord;

import com.blankj.utilcode.util.UtilsTransActivity;

import com.blankj.utilcode.util.PermissionUtils;

public class LegacyPermissionRequest implements PermissionUtils.OnRationaleListener {

    public LegacyPermissionRequest(RecordFragment host) {
    }

    @Override
    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        shouldRequest.again(true);
    }

}
