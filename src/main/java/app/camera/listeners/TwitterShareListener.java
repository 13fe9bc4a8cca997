/*
 * Click handler on the video result page. It logs a share event with the parameter twitter, then
 * shares through the package com.twitter.android when activity.flag3 is set and otherwise shows a
 * not-installed toast.
 */
package app.camera.listeners;

import android.view.View;
import android.widget.Toast;

import com.camera.function.main.p009ui.ShowVideoActivity;

import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;

/** Shares video to the Twitter.
 */
public class TwitterShareListener implements View.OnClickListener {
    public final ShowVideoActivity activity;

    public TwitterShareListener(ShowVideoActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        MobclickAgent.onEvent(activity, "savepage_click_share_para", "twitter");
        if (activity.flag3) {
            activity.shareVideo("com.twitter.android");
            return;
        }

        // Toast failures are caught and ignored, so a failed toast cannot end the click with an
        // exception.
        try {
            ToastUtils.makeText(activity, "You have not installed this app", Toast.LENGTH_SHORT).show();
        } catch (Exception ignored) {

        }
    }
}
