/*
 * Toggles the color effect panel: a second click closes it, and the first opens it, shows the
 * saved effect and closes the other pro panels.
 */
package app.camera.listeners;

import com.umeng.analytics.MobclickAgent;
import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ColorClickListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public ColorClickListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View v) {
        // colorLayout's selected state records whether the panel is open, so this branch closes it
        // and hides the hint.
        if (this.activity.colorLayout.isSelected()) {
            this.activity.resetProPanel();
            this.activity.hintText.setVisibility(View.INVISIBLE);
            return;
        }
        MobclickAgent.onEvent(this.activity, "pro_click_color");
        this.activity.colorLayout.setSelected(true);
        this.activity.colorButton.setImageResource(R.drawable.ic_pro_color_slt);
        this.activity.colorList.setVisibility(View.VISIBLE);
        this.activity.colorNameText.setTextColor(this.activity.getResources().getColor(R.color.primary_color));
        this.activity.hintText.setVisibility(View.VISIBLE);
        // A missing preference or the stored value "none" is shown as "standard", passed through
        // capitalizeWords.
        String colorEffect = preferences.getString("preference_color", "none");
        if (colorEffect.equals("none")) {
            colorEffect = "standard";
        }
        this.activity.hintText.setText(Analytics.capitalizeWords(colorEffect));
        // Closes the ISO, scene, white balance and exposure panels and the focus UI so only this
        // panel stays open.
        this.activity.resetIsoPanel();
        this.activity.resetScenePanel();
        this.activity.resetWhiteBalancePanel();
        this.activity.resetExposurePanel();
        this.activity.resetFocusUi();
        // The activity's ColorHideTask is handed to scheduleHideTask once the panel is shown.
        this.activity.scheduleHideTask(this.activity.new ColorHideTask(null));
    }
}
