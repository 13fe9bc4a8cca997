/*
 * Handles a tap on a glasses effect: tapping the effect already applied clears it, and tapping
 * another applies it and clears selections in the other effect pickers.
 */
package app.camera.listeners;

import android.view.View;

import app.effect.download.GlassesAdapter;
import camera.effect.storage.EffectRegistry;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class GlassesEffectListener implements GlassesAdapter.OnEffectSelectedListener {
    public final CameraPreviewActivity activity;

    public GlassesEffectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    public void onEffectSelected(EffectRegistry.EffectInfo info) {
        // Effects are compared by name; a null current effect always counts as a new choice.
        if (this.activity.currentFilterB != null && this.activity.currentFilterB.name.equals(info.name)) {
            this.activity.resetStickerState();
            this.activity.bottomContainer.setVisibility(View.INVISIBLE);
            this.activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            // After clearing, the beauty level button stays visible only while a filter or beauty
            // mode is still active.
            if (this.activity.filterActive || this.activity.beautyActive) {
                this.activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }
        } else {
            // The event is reported with the effect name before any state changes.
            Analytics.reportEvent(this.activity, "main_click_glasses_effect_para", info.name);
            this.activity.isShooting = true;
            this.activity.applyEffectMode();
            this.activity.bottomContainer.setVisibility(View.VISIBLE);
            this.activity.filterPanel.setVisibility(View.INVISIBLE);
            this.activity.applyOverlay(info);
            this.activity.beautyLevelButton.setVisibility(View.VISIBLE);
            this.activity.updateHdrSetting();
            this.activity.disableTiltShift();
            this.activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
            // Clears the selection in every other picker and resets beauty levels so only this
            // effect appears chosen.
            this.activity.cameraController2.clearSelection();
            this.activity.emojiAdapter.clearSelection();
            this.activity.decorAdapter.clearSelection();
            this.activity.beautyAdapter.resetSelection();
            this.activity.cameraSettings.clearSelection();
            this.activity.blurController.clearSelection();
            this.activity.photoHelper.clearSelection();
            this.activity.resetBeautyLevels();
            // Application-wide flag marking that an effect is now in use.
            CameraApplication.noEffectSelected = false;
        }
    }
}
