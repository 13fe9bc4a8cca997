/*
 * Handles the back button of the image-production screen. A tap counts only if more than 500 ms
 * have passed since activity.timestamp, which the share and show-gallery listeners also read and
 * write. While albums are shown, it returns the pager to page 1 and restores the album tab state.
 * Otherwise it either broadcasts a request to start the main activity, when the "notification"
 * preference is true, or broadcasts a finish request and closes the activity with an exit
 * animation.
 */
package app.gallery.production;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

public class BackButtonClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public BackButtonClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long millis = System.currentTimeMillis();

        // Debounce example: with timestamp 1000, a tap at 1300 is ignored because 300 is not above
        // 500, while a tap at 1600 goes through.
        if (millis - activity.timestamp > 500) {
            if (activity.isShowingAlbums) {
                activity.tabStrip.setVisibility(View.VISIBLE);
                // The strip is made visible but fully transparent; PageChangeListener sets its
                // alpha back to 1 150 ms after the pager starts moving.
                activity.tabStrip.setAlpha(0.0F);
                activity.viewPager.setCurrentItem(1);
                activity.isShowingAlbums = false;
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                // PageChangeListener reads this flag once the pager is idle and then loads the
                // folder at index 1.
                activity.albumTabSelected = true;
            } else {
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                // When the flag is true, only the broadcast is sent and this activity is not
                // finished here.
                if (prefs.getBoolean("notification", false)) {
                    ViewStringHelper.sendActionIntent("start_main_activity", LocalBroadcastManager.getInstance(activity));
                } else {
                    ViewStringHelper.sendActionIntent("finish_production_activity", LocalBroadcastManager.getInstance(activity));
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_out);
                    SharedPreferences editPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    editPrefs.edit().putBoolean("from_homepage_edit", false).apply();
                }
            }

            // Updated only for accepted taps, so ignored taps do not extend the wait.
            activity.timestamp = System.currentTimeMillis();
        }
    }
}
