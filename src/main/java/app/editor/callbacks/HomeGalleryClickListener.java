/*
 * Opens ImageProductionActivity from the home screen, but only when more than one second has
 * passed since the last recorded action on MainActivity. It then logs an analytics event and
 * refreshes that shared timestamp.
 */
package app.editor.callbacks;

import android.content.Intent;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.image.singleselector.ImageProductionActivity;

public final class HomeGalleryClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public HomeGalleryClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        // Debounce example: a last action at 10000 and a click at 10800 give 800, so nothing
        // happens, while a click at 11200 gives 1200 and proceeds.
        if ((System.currentTimeMillis() - activity.lastActionTimeMillis) > 1000) {
            MobclickAgent.onEvent(activity, "homepage_click_gallery");
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            if (activity.getPackageManager().resolveActivity(intent, 0) != null) {
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            }
            activity.lastActionTimeMillis = System.currentTimeMillis();
        }
    }
}
