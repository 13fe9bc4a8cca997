/*
 * Click listener on the download screen that opens DownloadDetailActivity, playing activity_in for
 * the incoming screen and no exit animation for the current one.
 */
package app.download.ui;

import android.content.Intent;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadDetailActivity;

/**
 * 打开下载详情页监听器
 */
public class DownloadDetailOpenListener implements View.OnClickListener {
    private final DownloadActivity activity;

    public DownloadDetailOpenListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(activity, DownloadDetailActivity.class);
        activity.startActivity(intent);
        // The transition override only takes effect when called right after startActivity.
        activity.overridePendingTransition(R.anim.activity_in, 0);
    }
}
