/*
 * Logs a share click tagged "youtube", then shares the video to that app's package when the
 * activity's flag9 is set. Otherwise it shows a short toast saying the app is not installed.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.p009ui.ShowVideoActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

public class YouTubeShareClickListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public YouTubeShareClickListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "youtube");
        if (this.activity.flag9) {
            this.activity.shareVideo("com.google.android.youtube");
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
