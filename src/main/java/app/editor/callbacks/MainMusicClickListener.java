/*
 * Home-screen music button: it logs the "homepage_click_music" event and leaves the main screen's
 * edit mode at 9. It then asks the main screen to open the gallery picker, so the mode is set
 * before the pick starts.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainMusicClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public MainMusicClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.editMode = 1002;
        MobclickAgent.onEvent(activity, "homepage_click_music");
        activity.editMode = 9;
        activity.requestGalleryPick();
    }
}
