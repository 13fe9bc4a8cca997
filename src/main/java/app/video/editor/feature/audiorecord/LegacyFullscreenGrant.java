/*
 * Adds FLAG_FULLSCREEN to the window of the activity PermissionUtils creates for the request; the
 * RecordFragment argument is ignored.
 */
package app.video.editor.feature.audiorecord;

import android.app.Activity;
import android.view.WindowManager;

import com.blankj.utilcode.util.PermissionUtils;

public class LegacyFullscreenGrant implements PermissionUtils.ThemeCallback {

    public LegacyFullscreenGrant(RecordFragment host) {
    }

    @Override
    public void onActivityCreate(Activity activity) {
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
    }

}
