/*
 * Home screen click handler that logs an analytics event and opens the theme screen, entering with
 * the activity_in animation and no exit animation.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.ThemeActivity;

/**
 * Opens themes.
 */
public final class ThemeOpenClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public ThemeOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // This shares the template button's timestamp, so a theme tap 500 ms after templates were
        // opened is ignored.
        if (System.currentTimeMillis() - activity.lastActionTimeMillis > 1000) {
            MobclickAgent.onEvent(activity, "homepage_click_theme");
            activity.startActivity(new Intent(activity, ThemeActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, 0);
            activity.lastActionTimeMillis = System.currentTimeMillis();
        }
    }
}
