/*
 * Adds FLAG_FULLSCREEN to the window of the activity PermissionUtils opens for a permission
 * request, hiding the status bar; the AudioRecordActivity argument is not kept.
 */
package app.video.editor.feature.audiorecord;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.record.AudioRecordActivity;

public class FullscreenGrantCallback implements PermissionUtils.ThemeCallback {

    public FullscreenGrantCallback(AudioRecordActivity audioRecordActivity) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
