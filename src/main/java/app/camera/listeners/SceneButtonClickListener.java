/*
 * Opens or closes the scene list, with the selected state of bottomBarLayout marking it open.
 * Opening logs an analytics event, highlights the scene button and mode name, and shows the stored
 * scene as the hint. It also resets the ISO, pro, white balance, exposure and focus panels so only
 * the scene list is shown, and schedules the panel's hide task.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import com.umeng.analytics.MobclickAgent;

/**
 * Handles clicks on the scene mode button.
 */
public class SceneButtonClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    public final SharedPreferences preferences;
    
    public SceneButtonClickListener(CameraPreviewActivity activity, 
            SharedPreferences preferences) {
        this.activity = activity;
        this.preferences = preferences;
    }
    
    @Override
    public void onClick(View v) {
        if (activity.bottomBarLayout.isSelected()) {
            activity.resetScenePanel();
            // Closing also hides the hint that was shown with the list.
            activity.hintText.setVisibility(View.INVISIBLE);
        } else {
            MobclickAgent.onEvent(activity, "pro_click_scn");
            activity.bottomBarLayout.setSelected(true);
            activity.sceneButton.setImageResource(R.drawable.ic_scene_slt);
            activity.sceneList.setVisibility(View.VISIBLE);
            activity.modeNameMarquee.setTextColor(activity.getResources().
                    getColor(R.color.primary_color));
            activity.hintText.setVisibility(View.VISIBLE);
            // The hint reads preference_scene, falls back to "auto" when nothing is stored, and is
            // passed through Analytics.capitalizeWords.
            activity.hintText.setText(Analytics.capitalizeWords(preferences.
                    getString("preference_scene", "auto")));
            activity.resetIsoPanel();
            activity.resetProPanel();
            activity.resetWhiteBalancePanel();
            activity.resetExposurePanel();
            activity.resetFocusUi();
            activity.scheduleHideTask(activity.new ScenePanel(null));
        }
    }
}
