/*
 * Click handler that switches the beauty panel to its facelift page, pager index 2, by setting
 * isFaceliftSelected, clearing the other three selection flags on the activity and refreshing the
 * buttons.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import com.umeng.analytics.MobclickAgent;

/** Opens faceLift beautification panel.
 */
public class BeautyFaceliftClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public BeautyFaceliftClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // A repeated click while facelift is already selected skips everything, including the
        // analytics event.
        if (!activity.isFaceliftSelected) {
            activity.isSkinSelected = false;
            activity.isLongPressing = false;
            activity.isFaceliftSelected = true;
            activity.contrastEnabled = false;
            activity.refreshBeautyButtons();
            // Index 2 matches the facelift case in BeautyPageChangeListener, so clicking and
            // swiping leave the same flags set.
            activity.beautyPager.setCurrentItem(2);
            MobclickAgent.onEvent(activity, "beauty_click_facelift");
        }
    }
}
