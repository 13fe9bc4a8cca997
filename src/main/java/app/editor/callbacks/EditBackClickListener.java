/*
 * Back button in the editor: it logs the "edit_click_back" analytics event with the editor as
 * context, then passes the editor to the companion's back handler.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.VideoEditActivity;

public final class EditBackClickListener implements View.OnClickListener {
    public final VideoEditActivity activity;

    public EditBackClickListener(VideoEditActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        MobclickAgent.onEvent(activity, "edit_click_back");
        VideoEditActivity.Companion.handleBack(activity);
    }
}
