/*
 * Click listener that finishes the held DownloadDetailActivity and swaps the default closing
 * transition for the activity_out exit animation, with no enter animation.
 */
package app.download.ui;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadDetailActivity;

/**
 * 下载详情关闭点击监听器
 */
public class DownloadDetailCloseListener implements View.OnClickListener {
    private final DownloadDetailActivity activity;

    public DownloadDetailCloseListener(DownloadDetailActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // Called right after finish() so the override applies to this closing.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
