/*
 * Handles the back action on ShowProductionImageActivity in two stages. If the share bar is
 * showing, the tap only slides the bar down by its own height over 400 ms and then hides it,
 * leaving the screen open. Otherwise the tap closes the screen, and the
 * "is_select_image_from_gallery" preference picks one of two paths. One sets
 * "is_reload_image_from_sdcard" to true and may send a reload broadcast; the other sets it to
 * false and sends a new-user analytics event. This listener has no 1000 ms startTime guard.
 */
package app.gallery.listener;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.preference.PreferenceManager;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.helper.ViewStringHelper;
import com.umeng.analytics.MobclickAgent;

public class BackUpGalleryClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public BackUpGalleryClickListener(ShowProductionImageActivity activity){
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A null shareBar skips the slide and goes straight to the exit path below.
        if (activity.shareBar != null && activity.shareBar.getVisibility() == View.VISIBLE) {
            // translationY runs from 0 to the bar's height, so the bar moves down by exactly its
            // height; a 150 px bar ends 150 px lower.
            ObjectAnimator mAnimator = ObjectAnimator.ofFloat(activity.shareBar, "translationY", 0, activity.shareBar.getHeight());
            mAnimator.setDuration(400);
            mAnimator.start();
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(Animator arg0) {
                    super.onAnimationEnd(arg0);
                    // Setting the bar to GONE removes it from layout, so the next tap fails the
                    // VISIBLE check and takes the exit path.
                    activity.shareBar.setVisibility(View.GONE);
                }
            });
            // Returning here stops this first tap from also finishing the activity.
            return;
        }
        boolean isFromGallery = PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("is_select_image_from_gallery", false);
        if (isFromGallery) {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", true).apply();
            // The reload broadcast goes out only when reloadOnResume or shouldReload is set on the
            // activity.
            if (activity.reloadOnResume || activity.shouldReload) {
                ViewStringHelper.sendActionIntent("reload_image_from_sdcard", LocalBroadcastManager.getInstance(activity));
            }
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
        }else {
            PreferenceManager.getDefaultSharedPreferences(activity).edit().putBoolean("is_reload_image_from_sdcard", false).apply();
            activity.finish();
            activity.overridePendingTransition(0, R.anim.activity_out);
            // The new-user event is sent after finish() is requested, and the activity is still
            // used as the Context for this preference read.
            if(PreferenceManager.getDefaultSharedPreferences(activity).
                    getBoolean("new_user_statistics", true)){
                MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-back");
            }
        }
    }
}
