/*
 * Starts slideshow creation from the home screen by logging homepage_click_slideshow and opening
 * the photo selector, then records the click time.
 */
package app.editor.callbacks;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import app.camera.listeners.Analytics;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

public final class MainSlideshowClick implements View.OnClickListener {
    public final MainActivity activity;

    public MainSlideshowClick(MainActivity mainActivity) {
        this.activity = mainActivity;
    }

    @Override
    public final void onClick(View view) {
        MobclickAgent.onEvent(this.activity, "homepage_click_slideshow");
        // The values 1003, false and 6 are passed through to Analytics.startPhotoSelector
        // unchanged.
        Analytics.startPhotoSelector(this.activity, 1003, false, 6);
        this.activity.lastActionTimeMillis = System.currentTimeMillis();
    }
}
