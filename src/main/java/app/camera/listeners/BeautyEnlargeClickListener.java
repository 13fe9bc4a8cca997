/*
 * Click handler that switches the beauty panel to its enlarge page, pager index 3, by clearing the
 * skin, isLongPressing and facelift flags on the shared activity and setting contrastEnabled
 * before refreshing the buttons.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import com.umeng.analytics.MobclickAgent;

/** Opens the enlarge beautification panel.
 */
public class BeautyEnlargeClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public BeautyEnlargeClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while enlarge is already selected does nothing, so the refresh, page change and
        // analytics event happen once per switch.
        if (!activity.contrastEnabled) {
            activity.isSkinSelected = false;
            activity.isLongPressing = false;
            activity.isFaceliftSelected = false;
            activity.contrastEnabled = true;
            activity.refreshBeautyButtons();
            activity.beautyPager.setCurrentItem(3);
            MobclickAgent.onEvent(activity, "beauty_click_enlarge");
        }
    }
}
