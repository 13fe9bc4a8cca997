/*
 * Handles a tap on the album control in ShowProductionImageActivity and ignores taps that come
 * within 1000 ms of the activity's startTime. After logging analytics events, it reads the
 * "is_select_image_from_gallery" preference to choose an exit. In one branch it sets
 * "is_reload_image_from_sdcard" to true, may broadcast a reload and closes the screen. In the
 * other it sets the flag to false, launches the gallery for the activity's folderPath and then
 * closes. startTime is also read and reset by BackToMainClickListener, so the guard covers both
 * listeners.
 */
package app.gallery.listener;

import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import app.gallery.state.AlbumState;
import app.gallery.launcher.GalleryHelper;
import com.umeng.analytics.MobclickAgent;

/**
 * 点击后打开相簿界面
 */

public class AlbumClickListener implements View.OnClickListener {
    /**
     * The activity whose startTime, reload flags and folderPath this listener reads, and which it
     * finishes.
     */
    public final ShowProductionImageActivity activity;

    public AlbumClickListener(ShowProductionImageActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long time = System.currentTimeMillis();
        // Time since the last handled tap. For example, a startTime of 10000 and a current time of
        // 10600 give 600, which fails the > 1000 test, so the tap is dropped.
        long timeD = time - activity.startTime;
        if (timeD > 1000) {
            // The "new_user_statistics" preference defaults to true, so this extra event is sent
            // unless that key was stored as false.
            if (PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("new_user_statistics", true)) {
                MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-albums2");
            }
            MobclickAgent.onEvent(activity, "gallery_click_album");
            boolean isFromGallery = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false);
            if (isFromGallery) {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
                // The reload broadcast goes out only when reloadOnResume or shouldReload is set;
                // the preference above is written either way.
                if (activity.reloadOnResume || activity.shouldReload) {
                    ViewStringHelper.sendActionIntent("reload_image_from_sdcard", LocalBroadcastManager.getInstance(activity));
                }
                activity.finish();
                activity.overridePendingTransition(0, R.anim.activity_out);
            } else {
                PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
                // The gallery is launched on the activity's current folderPath before this screen
                // finishes.
                GalleryHelper.launch(activity, 1, true, 0, activity.folderPath);
                activity.finish();
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            // startTime is reset only for a handled tap, so the 1000 ms window counts from the
            // last accepted tap.
            activity.startTime = System.currentTimeMillis();
        }
    }
}
