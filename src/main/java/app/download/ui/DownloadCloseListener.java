/*
 * Click listener that finishes the held DownloadActivity and swaps the default closing transition
 * for the activity_out exit animation, with no enter animation.
 */
package app.download.ui;

import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

/**
 * 下载关闭点击监听器
 */
public class DownloadCloseListener implements View.OnClickListener {
    private final DownloadActivity activity;

    public DownloadCloseListener(DownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
        // Called right after finish() so the override applies to this closing.
        activity.overridePendingTransition(0, R.anim.activity_out);
    }
}
