/*
 * Opens the draft list screen from the home page, ignoring taps that come within one second of the
 * last recorded action.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;
import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class DraftMoreClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public DraftMoreClickListener(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        long currentTimeMillis = System.currentTimeMillis();
        MainActivity mainActivity = activity;
        // For example, a tap 800 ms after the draft item opened the editor fails this check and
        // does nothing, not even the analytics event.
        if (currentTimeMillis - mainActivity.lastActionTimeMillis > 1000) {
            MobclickAgent.onEvent(mainActivity, "homepage_click_draft_more");
            activity.startActivity(new Intent(activity, DraftActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, 0);
            // The time is stamped after the launch, which blocks both draft listeners for the next
            // second.
            activity.lastActionTimeMillis = System.currentTimeMillis();
        }
    }
}
