/*
 * Home-screen prime button: it logs "homepage_click_prime", posts the main screen's refresh task
 * on its handler with an 80 ms delay and records the click time in milliseconds.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainPrimeClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainPrimeClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "homepage_click_prime");
        activity.mainHandler.postDelayed(activity.refreshTask, 80L);
        activity.lastActionTimeMillis = System.currentTimeMillis();
    }
}
