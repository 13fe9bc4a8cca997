/*
 * Responds to picking an online summer effect. Picking the effect that is already current resets
 * the sticker state and hides the bottom container. Any other pick logs the effect, marks the
 * activity as shooting and applies the effect as an overlay. It then clears the selections of the
 * other adapters and the beauty levels.
 */
package app.camera.listeners;

import android.view.View;

import com.umeng.analytics.MobclickAgent;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.effect.download.OnlineEffectAdapter;
import camera.effect.storage.EffectRegistry;

public class SummerEffectSelectListener implements OnlineEffectAdapter.EffectListener {

    public final CameraPreviewActivity activity;

    public SummerEffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(EffectRegistry.EffectInfo effect) {

        // Effects are matched by name only, so picking the current effect again turns it off.
        if (activity.currentFilterB != null && activity.currentFilterB.name.equals(effect.name)) {
            activity.resetStickerState();
            activity.bottomContainer.setVisibility(View.INVISIBLE);
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            // After the reset, the beauty button stays visible only when a filter or beauty is
            // still active.
            if (activity.filterActive || activity.beautyActive) {
                activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        MobclickAgent.onEvent(activity, "main_click_summer_effect_para", effect.name);
        // ClearStateClickListener reads this flag to keep the beauty button visible.
        activity.isShooting = true;

        activity.applyEffectMode();
        activity.bottomContainer.setVisibility(View.VISIBLE);

        activity.filterPanel.setVisibility(View.INVISIBLE);
        activity.applyOverlay(effect);

        activity.beautyLevelButton.setVisibility(View.VISIBLE);

        activity.updateHdrSetting();

        activity.disableTiltShift();

        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        activity.cameraController2.clearSelection();
        activity.emojiAdapter.clearSelection();

        activity.filterAdapter2.clearSelection();
        activity.decorAdapter.clearSelection();
        activity.beautyAdapter.resetSelection();
        activity.cameraSettings.clearSelection();
        activity.photoHelper.clearSelection();
        activity.resetBeautyLevels();
    }
}
