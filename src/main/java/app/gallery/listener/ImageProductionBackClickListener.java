/*
 * Handles the back button on ImageProductionActivity and ignores taps within 1000 ms of the
 * activity's timestamp. When the albums view is showing, back moves the pager to page 1, shows the
 * tab strip, re-enables paging and resets the title to the albums string, keeping the activity
 * open. Otherwise the "notification" preference decides the outcome. If it is set, only
 * "start_main_activity" is broadcast. If not, "finish_production_activity" is broadcast, the
 * activity finishes and a new-user event is logged.
 */
package app.gallery.listener;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ImageProductionActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 处理点击返回按钮
 */

public class ImageProductionBackClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public ImageProductionBackClickListener(ImageProductionActivity activity2) {
        activity = activity2;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - activity.timestamp;
        if (timeD > 1000) {
            if (activity.isShowingAlbums) {
                // The strip is shown at alpha 0. ImageProductionPageListener sets it to 1 150 ms
                // after any page other than 0 is selected.
                activity.tabStrip.setVisibility(View.VISIBLE);
                activity.tabStrip.setAlpha(0f);
                activity.viewPager.setCurrentItem(1);
                activity.isShowingAlbums = false;
                // This undoes the scroll lock that ImageProductionPageListener applies when paging
                // goes idle while isShowingAlbums is true.
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                // albumTabSelected makes ImageProductionPageListener load a folder the next time
                // page 0 is selected.
                activity.albumTabSelected = true;
            } else {
                boolean isNotification = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false);
                if (isNotification) {
                    // In this branch the activity is not finished here; only the broadcast is
                    // sent.
                    ViewStringHelper.sendActionIntent("start_main_activity", LocalBroadcastManager.getInstance(activity));
                }
                else {
                    ViewStringHelper.sendActionIntent("finish_production_activity", LocalBroadcastManager.getInstance(activity));
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_out);
                    if(PreferenceManager.getDefaultSharedPreferences(activity).
                    		getBoolean("new_user_statistics", true)){
                    	MobclickAgent.onEvent(activity, "newuser_operation_para", "albums-to-camera");
                    }
                }
            }
            // The timestamp is updated for every accepted tap, in every branch.
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
