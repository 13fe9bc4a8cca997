/*
 * Closes ShowProductionImageActivity when its back-to-main control is tapped and ignores taps
 * within 1000 ms of the activity's startTime. Every handled tap broadcasts "finish_activity"
 * locally before finishing. When the "notification" preference is true, it also broadcasts
 * "start_main_activity". Both branches end with the same exit animation, and startTime is reset
 * afterward.
 */
package app.gallery.listener;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 关闭当前界面，必要时通知启动主界面
 */

public class BackToMainClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public BackToMainClickListener(ShowProductionImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        long timeD = time - activity.startTime;
        // A tap less than 1000 ms after the last handled one does nothing and leaves startTime
        // unchanged.
        if(timeD > 1000) {
            if(PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)){
                MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-camera");
            }
            // This defaults to false, so when the key was never stored only the finish broadcast
            // is sent.
            boolean isNotification = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("notification", false);
            if(isNotification) {
                // The finish broadcast goes first, then the start-main one. Both go through
                // LocalBroadcastManager, so only receivers registered in this process get them.
                ViewStringHelper.sendActionIntent("finish_activity", LocalBroadcastManager.getInstance(activity));
                ViewStringHelper.sendActionIntent("start_main_activity", LocalBroadcastManager.getInstance(activity));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }else{
                ViewStringHelper.sendActionIntent("finish_activity", LocalBroadcastManager.getInstance(activity));
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            }

            activity.startTime = System.currentTimeMillis();
        }
    }
}
