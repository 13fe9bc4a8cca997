/*
 * Logs a share click tagged "snapchat", then shares the video to that app's package when the
 * activity's flag6 is set. Otherwise it shows a short toast saying the app is not installed.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.p009ui.ShowVideoActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

public class SnapchatShareClickListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public SnapchatShareClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "snapchat");
        if (this.activity.flag6) {
            this.activity.shareVideo("com.snapchat.android");
            return;
        }
        // Any exception thrown while showing the toast is swallowed, so the click itself never
        // fails.
        try {
            ToastUtils.makeText(this.activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
        } catch (Exception e) {
        }
    }
}
