/*
 * Click handler that switches the beauty panel to its skin page, pager index 0, by setting
 * isSkinSelected, clearing the other three flags on the activity and refreshing the buttons.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import com.umeng.analytics.MobclickAgent;

/** Opens skin beautification panel.
 */
public class BeautySkinClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public BeautySkinClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A click while skin is already selected does nothing, so the analytics event fires only
        // on a real switch.
        if (!activity.isSkinSelected) {
            activity.isSkinSelected = true;
            activity.isLongPressing = false;
            activity.isFaceliftSelected = false;
            activity.contrastEnabled = false;
            activity.refreshBeautyButtons();
            activity.beautyPager.setCurrentItem(0);
            MobclickAgent.onEvent(activity, "beauty_click_skin");
        }
    }
}
