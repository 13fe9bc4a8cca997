/*
 * Handles the rate button in the image viewer after a 1000 ms debounce on the activity's
 * startTime. It logs a new-user analytics event when the new_user_statistics preference is true,
 * which is also its default. It then asks the activity to show its rate dialog.
 */
package app.gallery.listener;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.image.singleselector.ShowProductionImageActivity;

public class RateClickListener implements View.OnClickListener {
    public final ShowProductionImageActivity activity;

    public RateClickListener(ShowProductionImageActivity image) {
        this.activity = image;
    }

    @Override
    public void onClick(View v) {
        long curTime = System.currentTimeMillis();
        if (curTime - activity.startTime > 1000) {
            SharedPreferences sharedPreferences = PreferenceManager
                    .getDefaultSharedPreferences(
                            activity);

            boolean user_statistics_finish = sharedPreferences.getBoolean("new_user_statistics", true);
            if (user_statistics_finish)
                MobclickAgent.onEvent(activity, "newuser_operation_para", "picture-rate");

            activity.showRateDialog();
            // startTime is refreshed only after the dialog call, so a second tap within 1000 ms
            // cannot open another.
            activity.startTime = System.currentTimeMillis();
        }

    }
}
