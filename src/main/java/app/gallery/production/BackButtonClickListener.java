package app.gallery.production;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;

import app.helper.ViewStringHelper;
import base.support.context.ActivityHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.gallery.ImageProductionActivity;

public class BackButtonClickListener implements View.OnClickListener {
    public final ImageProductionActivity activity;

    public BackButtonClickListener(ImageProductionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        long millis = System.currentTimeMillis();

        if (millis - activity.lastUpdateTime > 500) {
            if (activity.showingAlbums) {
                activity.tabs.setVisibility(View.VISIBLE);
                activity.tabs.setAlpha(0.0F);
                activity.viewPager.setCurrentItem(1);
                activity.showingAlbums = false;
                activity.viewPager.setIsCanScroll(true);
                activity.folderNameText.setText(activity.getResources().getString(R.string.albums));
                activity.returnedToAlbums = true;
            } else {
                // Outside the album view, the behaviour depends on the "notification" flag: if
                // set, the main activity is asked to start and this one stays open; otherwise this
                // screen finishes and the homepage-edit flag is cleared.
                SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);

                if (prefs.getBoolean("notification", false)) {
                    ViewStringHelper.sendActionIntent("start_main_activity", ActivityHelper.wrap(activity));
                } else {
                    ViewStringHelper.sendActionIntent("finish_production_activity", ActivityHelper.wrap(activity));
                    activity.finish();
                    activity.overridePendingTransition(0, R.anim.activity_out);
                    SharedPreferences editPrefs = PreferenceManager.getDefaultSharedPreferences(activity);
                    editPrefs.edit().putBoolean("from_homepage_edit", false).apply();
                }
            }

            activity.lastUpdateTime = System.currentTimeMillis();
        }
    }
}
