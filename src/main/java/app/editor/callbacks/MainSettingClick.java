/*
 * Opens settings from the home screen: it logs homepage_click_setting, slides the new screen in
 * with activity_in, and records when the click happened.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.SettingActivity;

public final class MainSettingClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainSettingClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "homepage_click_setting");
        this.activity.startActivity(new Intent(this.activity, SettingActivity.class));
        this.activity.overridePendingTransition(R.anim.activity_in, 0);
        // Stores the wall-clock time of this click in the activity's lastActionTimeMillis.
        this.activity.lastActionTimeMillis = System.currentTimeMillis();
    }
}
