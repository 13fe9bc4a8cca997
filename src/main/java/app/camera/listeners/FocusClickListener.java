/*
 * Toggles the camera's focus-mode panel. A second tap on the selected focus layout resets it and
 * hides the hint. Otherwise it marks the panel selected, shows the effect list and the stored
 * focus mode as hint text, and resets the ISO, scene, pro, white-balance and exposure panels so
 * only one panel stays open.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;

public class FocusClickListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public FocusClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        if (activity.focusLayout.isSelected()) {
            activity.resetFocusUi();
            activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(activity, "pro_click_focus");
        activity.focusLayout.setSelected(true);
        activity.focusButton.setImageResource(R.drawable.ic_focus_slt);
        activity.effectList.setVisibility(View.VISIBLE);
        activity.focusLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));
        activity.hintText.setVisibility(View.VISIBLE);
        String focusMode = preferences.getString("preference_focus_mode", "focus_mode_auto");
        // substring(11) drops the first 11 characters, so the default "focus_mode_auto" becomes
        // "auto" before it goes to Analytics.capitalizeWords. A stored value shorter than 11
        // characters would throw here.
        activity.hintText.setText(Analytics.capitalizeWords(focusMode.substring(11, focusMode.length())));

        activity.resetIsoPanel();
        activity.resetScenePanel();
        activity.resetProPanel();
        activity.resetWhiteBalancePanel();
        activity.resetExposurePanel();
        // A new EffectPanel is made through the activity and handed to scheduleHideTask.
        activity.scheduleHideTask(activity.new EffectPanel(null));
    }
}
