/*
 * Logs the home screen filter click and asks the activity to open its gallery picker.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class FilterClickListener implements View.OnClickListener {

    public final MainActivity activity;

    public FilterClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // editMode holds 1002 only while the analytics event is logged; it is 0 by the time
        // requestGalleryPick runs.
        activity.editMode = 1002;
        MobclickAgent.onEvent(activity, "homepage_click_filter");
        activity.editMode = 0;
        activity.requestGalleryPick();

    }
}
