/*
 * Handles a tap on an effect item in the OnlineEffectAdapter2 list by changing
 * CameraPreviewActivity's fields and views directly. Tapping the effect whose name matches
 * activity.currentFilterB resets the sticker state and hides the bottom bar. Any other effect is
 * applied with applyOverlay, and every other picker is cleared, so only this effect stays
 * highlighted.
 */
package app.camera.listeners;

import com.umeng.analytics.MobclickAgent;
import android.view.View;

import app.effect.download.OnlineEffectAdapter2;
import camera.effect.storage.EffectRegistry;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class EffectSelectListener implements OnlineEffectAdapter2.ItemListener {

    public final CameraPreviewActivity activity;

    public EffectSelectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(EffectRegistry.EffectInfo info) {
        EffectRegistry.EffectInfo current = activity.currentFilterB;
        // current.name must be non-null here; a null info.name just counts as a different effect
        // and goes on to be applied.
        if (current != null && current.name.equals(info.name)) {
            activity.resetStickerState();
            activity.bottomContainer.setVisibility(View.INVISIBLE);
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            // After hiding, the level button comes back only while a filter or beauty mode is
            // still active.
            if (activity.filterActive || activity.beautyActive) {
                activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        // The name goes into the static lastPhotoPath, so every activity instance sees it, before
        // the analytics event is sent.
        CameraPreviewActivity.lastPhotoPath = info.name;
        MobclickAgent.onEvent(activity, "main_click_new_effect_para", info.name);
        activity.isShooting = true;
        activity.applyEffectMode();
        activity.bottomContainer.setVisibility(View.VISIBLE);
        activity.filterPanel.setVisibility(View.INVISIBLE);

        activity.applyOverlay(info);

        activity.beautyLevelButton.setVisibility(View.VISIBLE);
        activity.updateHdrSetting();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
        activity.cameraController2.clearSelection();
        activity.emojiAdapter.clearSelection();
        activity.filterAdapter2.clearSelection();
        activity.decorAdapter.clearSelection();
        activity.beautyAdapter.resetSelection();
        activity.blurController.clearSelection();
        activity.photoHelper.clearSelection();
        activity.resetBeautyLevels();
    }
}
