/*
 * Home-screen trim button: it logs "homepage_click_trim", leaves the main screen's edit mode at 8
 * and then requests the gallery picker, so the mode is set before the pick starts.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainTrimClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainTrimClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.editMode = 1002;
        MobclickAgent.onEvent(activity, "homepage_click_trim");
        activity.editMode = 8;
        activity.requestGalleryPick();
    }
}
