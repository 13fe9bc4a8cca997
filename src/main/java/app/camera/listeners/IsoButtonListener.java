/*
 * Toggles the ISO panel of the camera preview, using the ISO layout's selected state as the open
 * flag. Opening the panel logs an analytics event, highlights the button and label, and shows the
 * ISO list with the current ISO setting as a hint. It also closes the scene, pro, white balance,
 * exposure and focus panels and schedules an IsoHideTask. Closing hands off to resetIsoPanel and
 * hides the hint.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class IsoButtonListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;

    public IsoButtonListener(CameraPreviewActivity activity, SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }

    @Override
    public void onClick(View view) {
        if (activity.isoLayout.isSelected()) {

            activity.resetIsoPanel();
            activity.hintText.setVisibility(View.INVISIBLE);

        } else {
            //显示ISO
            MobclickAgent.onEvent(activity, "pro_click_iso");

            activity.isoLayout.setSelected(true);
            activity.isoButton.setImageResource(R.drawable.ic_iso_slt);
            activity.isoList.setVisibility(View.VISIBLE);
            activity.isoLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));

            activity.hintText.setVisibility(View.VISIBLE);
            // "preference_iso" falls back to "auto" when unset, and CameraUtils turns the stored
            // value into the text shown in the hint.
            String iso = preferences.getString("preference_iso", "auto");
            String hintStr = CameraUtils.getIsoDisplayName(iso);
            activity.hintText.setText(hintStr);


            activity.resetScenePanel();
            activity.resetProPanel();
            activity.resetWhiteBalancePanel();
            activity.resetExposurePanel();
            activity.resetFocusUi();

            final CameraPreviewActivity.IsoHideTask hideRunnable = activity.new IsoHideTask();
            activity.scheduleHideTask(hideRunnable);
        }
    }
}
