/*
 * Handles a tap on a frame effect in FrameEffectAdapter. Tapping the effect that is already
 * current (same name as activity.currentFilterB) resets the sticker state and hides the bottom
 * bar. Any other frame is applied through applyOverlay, the other pickers are cleared, and the
 * preview is switched to the full-screen ratio. It works like EffectSelectListener, but it does
 * not set lastPhotoPath, it clears cameraSettings instead of resetting beautyAdapter, and it sets
 * the global effectSelected flag.
 */
package app.camera.listeners;

import com.umeng.analytics.MobclickAgent;
import android.view.View;

import app.effect.download.FrameEffectAdapter;
import app.helper.ViewStringHelper;
import camera.effect.storage.EffectRegistry;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class FrameEffectListener implements FrameEffectAdapter.EffectCallback {

    public final CameraPreviewActivity activity;

    public FrameEffectListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onEffectSelected(EffectRegistry.EffectInfo item) {
        EffectRegistry.EffectInfo current = activity.currentFilterB;
        // current.name must be non-null; reselecting works as an off switch, not as a re-apply.
        if (current != null && current.name.equals(item.name)) {
            activity.resetStickerState();
            activity.bottomContainer.setVisibility(View.INVISIBLE);
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            if (activity.filterActive || activity.beautyActive) {
                activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }
            return;
        }

        MobclickAgent.onEvent(activity, "main_click_frame_effect_para", item.name);
        activity.isShooting = true;
        activity.applyEffectMode();
        activity.bottomContainer.setVisibility(View.VISIBLE);
        activity.filterPanel.setVisibility(View.INVISIBLE);

        activity.applyOverlay(item);

        activity.beautyLevelButton.setVisibility(View.VISIBLE);
        activity.updateHdrSetting();
        activity.disableTiltShift();
        activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);

        activity.cameraController2.clearSelection();
        activity.emojiAdapter.clearSelection();
        activity.filterAdapter2.clearSelection();
        activity.decorAdapter.clearSelection();
        activity.cameraSettings.clearSelection();
        activity.blurController.clearSelection();
        activity.photoHelper.clearSelection();
        activity.resetBeautyLevels();

        // The static flag is set before the ratio change, so code that reads
        // CameraApplication.effectSelected sees the frame as chosen from here on.
        CameraApplication.effectSelected = true;
        // Both branches apply the "fs" ratio, update the ratio icon and broadcast
        // "update_fs_btn_state" on the local broadcast manager. Collage mode also hides the
        // auto-collage button and enables the capture button.
        if (activity.collageEnabled) {
            activity.applyPreviewRatio("fs", 0);
            activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
            ViewStringHelper.sendActionIntent("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
            activity.autoCollageButton.setVisibility(View.INVISIBLE);
            activity.enableCaptureButton();
        } else {
            activity.applyPreviewRatio("fs", 0);
            activity.ratioButton.setImageResource(R.drawable.ic_ratio_fs);
            ViewStringHelper.sendActionIntent("update_fs_btn_state", LocalBroadcastManager.getInstance(activity));
        }
    }
}
