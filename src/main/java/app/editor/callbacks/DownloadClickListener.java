/*
 * Opens the download screen from the home screen. It logs an analytics event, starts
 * DownloadActivity with the activity_in animation and records lastActionTimeMillis. Unlike
 * ConvertClickListener, it does not check that the intent resolves, does not set
 * FLAG_ACTIVITY_NEW_TASK and shows no ad.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

public final class DownloadClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public DownloadClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(activity, "homepage_click_download");
        Intent intent = new Intent(activity, DownloadActivity.class);
        activity.startActivity(intent);
        activity.overridePendingTransition(R.anim.activity_in, 0);

        activity.lastActionTimeMillis = System.currentTimeMillis();
    }
}
