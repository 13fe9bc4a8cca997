/*
 * Logs a share click with the "facebook" parameter. If the activity's flag1 is set, it shares the
 * video to the app with package "com.facebook.katana"; otherwise it shows a short toast saying the
 * app is not installed.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.Toast;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;
import com.camera.function.main.p009ui.ShowVideoActivity;

public class ShareFacebookListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public ShareFacebookListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "facebook");
        if (activity.flag1) {
            activity.shareVideo("com.facebook.katana");
        } else {
            // Any exception thrown while building or showing the toast is caught, so the click
            // handler itself does not throw.
            try {
                ToastUtils.makeText(activity, "You have not installed this app",
                        Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
                // toast failures are ignored
            }
        }
    }
}
