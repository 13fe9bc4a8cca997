/*
 * Click handler that switches the beauty panel to its tone page, pager index 1, by setting
 * isLongPressing and clearing the skin, facelift and contrastEnabled flags before refreshing.
 */
package app.camera.listeners;

import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;

import com.umeng.analytics.MobclickAgent;

/** Opens tone beautification panel.
 */
public class BeautyToneClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public BeautyToneClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Here isLongPressing serves as the tone page's selection flag, and repeated clicks while
        // it is set do nothing.
        if (!activity.isLongPressing) {
            activity.isSkinSelected = false;
            activity.isLongPressing = true;
            activity.isFaceliftSelected = false;
            activity.contrastEnabled = false;
            activity.refreshBeautyButtons();
            activity.beautyPager.setCurrentItem(1);
            MobclickAgent.onEvent(activity, "beauty_click_tone");
        }
    }
}
