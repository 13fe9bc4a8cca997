/*
 * Starts the editor from the home screen's edit button, logging the homepage_click_edit event
 * before launching.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainEditClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainEditClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        this.activity.editMode = 1002;
        MobclickAgent.onEvent(this.activity, "homepage_click_edit");
        MainActivity mainActivity = this.activity;
        // launchEditor sees editMode as -1, the value set here.
        mainActivity.editMode = -1;
        mainActivity.launchEditor();
    }
}
