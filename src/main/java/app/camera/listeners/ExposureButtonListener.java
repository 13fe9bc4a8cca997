/*
 * Toggles the exposure panel of the camera preview when its button is clicked, using the selected
 * state of the bottom tip layout as the open flag. Opening the panel logs an analytics event and
 * highlights the button and label. It also shows the slider with its current value as a hint,
 * closes the other pro panels, and schedules an ExposureHideTask through the activity. Closing
 * hands off to resetExposurePanel and hides the hint.
 */
package app.camera.listeners;

import android.view.View;

import com.umeng.analytics.MobclickAgent;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class ExposureButtonListener implements View.OnClickListener {
    public final CameraPreviewActivity activity;

    public ExposureButtonListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomTipLayout.isSelected()) {
            activity.resetExposurePanel();
            activity.hintText.setVisibility(View.INVISIBLE);

        } else {
            MobclickAgent.onEvent(activity, "pro_click_exposure");

            // Marking the layout selected here is what the next click tests, so the following
            // click takes the close branch.
            activity.bottomTipLayout.setSelected(true);
            activity.exposureButton.setImageResource(R.drawable.ic_exposure_btn_slt);
            activity.exposureSeekBar2.setVisibility(View.VISIBLE);
            activity.exposureLabel.setTextColor(activity.getResources().getColor(R.color.primary_color));

            activity.hintText.setVisibility(View.VISIBLE);
            // getProgressFloat turns a zero slider into "0.0", and only that exact string is
            // shortened to "0"; values such as "1.5" or "-0.5" are shown as produced.
            String exposure = String.valueOf(activity.exposureSeekBar2.getProgressFloat());
            if(exposure.equals("0.0")){
                exposure = "0";
            }
            String hintStr = exposure;
            activity.hintText.setText(hintStr);


            activity.resetIsoPanel();
            activity.resetScenePanel();
            activity.resetProPanel();
            activity.resetWhiteBalancePanel();
            activity.resetFocusUi();

            final CameraPreviewActivity.ExposureHideTask hideRunnable = activity.new ExposureHideTask();
            activity.scheduleHideTask(hideRunnable);
        }
    }
}
