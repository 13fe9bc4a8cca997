/*
 * Rationale handler for AudioRecordActivity: whenever PermissionUtils offers to explain a
 * previously denied permission, it skips the explanation and repeats the request directly.
 */
package app.video.editor.feature.audiorecord;

import com.blankj.utilcode.util.PermissionUtils;
import com.blankj.utilcode.util.UtilsTransActivity;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

public class PermissionRequestHandler implements PermissionUtils.OnRationaleListener {

    public PermissionRequestHandler(AudioRecordActivity audioRecordActivity) {
    }

    @Override
    public void rationale(UtilsTransActivity activity, PermissionUtils.OnRationaleListener.ShouldRequest shouldRequest) {
        shouldRequest.again(true);
    }
}
