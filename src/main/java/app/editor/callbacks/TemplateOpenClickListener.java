/*
 * Home screen click handler that logs an analytics event and opens the template screen, entering
 * with the activity_in animation and no exit animation.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.TemplateActivity;

/**
 * Opens template editor.
 */
public final class TemplateOpenClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public TemplateOpenClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // The 1000 ms debounce uses the same lastActionTimeMillis as the theme button, so only a
        // tap more than 1000 ms after the last accepted one gets through. For taps at 0 and 800
        // ms, only the first opens the screen.
        if (System.currentTimeMillis() - activity.lastActionTimeMillis > 1000) {
            MobclickAgent.onEvent(activity, "homepage_click_template");
            activity.startActivity(new Intent(activity, TemplateActivity.class));
            activity.overridePendingTransition(R.anim.activity_in, 0);
            // The time is stamped after the launch, so the next 1000 ms window starts from now.
            activity.lastActionTimeMillis = System.currentTimeMillis();
        }
    }
}
