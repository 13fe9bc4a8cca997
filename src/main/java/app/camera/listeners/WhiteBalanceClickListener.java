/*
 * Toggles the white balance panel: a second click closes it, and the first opens it, shows the
 * saved setting and closes the other pro panels.
 */
package app.camera.listeners;

import com.umeng.analytics.MobclickAgent;
import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class WhiteBalanceClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public WhiteBalanceClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        // topBarLayout's selected state marks the panel as open.
        if (this.activity.topBarLayout.isSelected()) {
            this.activity.resetWhiteBalancePanel();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(this.activity, "pro_click_wb");
        this.activity.topBarLayout.setSelected(true);
        this.activity.whiteBalanceButton.setImageResource(R.drawable.ic_white_balance_slt);
        this.activity.whiteBalanceList.setVisibility(View.VISIBLE);
        this.activity.marqueeText.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // With no saved preference, the hint shows "auto" passed through capitalizeWords.
        String wb = preferences.getString("preference_white_balance", "auto");
        this.activity.hintText.setText(Analytics.capitalizeWords(wb));
        // Resets the ISO, scene, pro and exposure panels and the focus UI so only this panel stays
        // open.
        this.activity.resetIsoPanel();
        this.activity.resetScenePanel();
        this.activity.resetProPanel();
        this.activity.resetExposurePanel();
        this.activity.resetFocusUi();
        // The hide task here is the activity's AppTracker, unlike the ColorHideTask used by
        // ColorClickListener.
        this.activity.scheduleHideTask(this.activity.new AppTracker(null));
    }
}
