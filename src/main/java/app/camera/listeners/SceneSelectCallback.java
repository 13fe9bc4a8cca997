/*
 * Reacts to a scene effect chosen in the scene list. A null info resets the sticker state and the
 * scene panels, then leaves settings mode. Picking the scene already held in currentFilterB clears
 * it again and hides the bottom container. Any other scene is logged, applied as an overlay, and
 * clears the selection in the other effect adapters and controllers. It also resets beauty levels
 * and switches the preview to the full-screen ratio.
 */
package app.camera.listeners;

import android.view.View;

import app.effect.download.SceneAdapter;
import camera.effect.storage.EffectRegistry.EffectInfo;
import app.helper.ViewStringHelper;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class SceneSelectCallback implements SceneAdapter.OnSceneClickListener {
    public final CameraPreviewActivity activity;

    public SceneSelectCallback(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSceneSelected(EffectInfo info) {
        if (info == null) {

            activity.resetStickerState();
            // toggleTiltShift runs before the tilt-shift check below, so the decor selection
            // reflects the state after the toggle.
            activity.toggleTiltShift();
            activity.updateHdrSetting();

            activity.bottomContainer.setVisibility(View.INVISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);

            if (activity.isTiltShiftOn() || activity.isLensActive()) {
                // Decor position 0 stays selected while tilt-shift or the lens effect is on;
                // otherwise no decor item is selected.
                activity.decorAdapter.setSelectedPosition(0);
            } else {
                activity.decorAdapter.clearSelection();
            }

            activity.exitSettingsMode();
            return;
        }
        //判断是否已选中，若再次点击，则关闭
        if (activity.currentFilterB != null
                && activity.currentFilterB.name.equals(info.name)) {
            activity.resetStickerState();
            activity.bottomContainer.setVisibility(View.INVISIBLE);
            activity.beautyLevelButton.setVisibility(View.INVISIBLE);
            // The beauty button is hidden first and shown again only while a filter or beauty
            // effect is active, so it ends visible in just those cases.
            if (activity.filterActive || activity.beautyActive) {
                activity.beautyLevelButton.setVisibility(View.VISIBLE);
            }


        } else {
            Analytics.reportEvent(activity, "main_click_scenes_effect_para", info.name);
            // isShooting is set while a scene is applied, and FilterItemClickListener checks it
            // before hiding the beauty button.
            activity.isShooting = true;

            activity.resetGalleryPending();

            activity.bottomContainer.setVisibility(View.VISIBLE);
            activity.filterPanel.setVisibility(View.INVISIBLE);

            activity.applyOverlay(info);

            activity.beautyLevelButton.setVisibility(View.VISIBLE);

            activity.updateHdrSetting();
            activity.disableTiltShift();
            activity.hdrAdapter.notifyDataSetChanged();

            //重置
            activity.stickerButton.setImageResource(R.drawable.selector_sticker_slt);
            activity.cameraController2.clearSelection();
            activity.emojiAdapter.clearSelection();
            activity.filterAdapter2.clearSelection();
            activity.beautyAdapter.resetSelection();
            activity.cameraSettings.clearSelection();
            activity.blurController.clearSelection();
            activity.photoHelper.clearSelection();
            activity.resetBeautyLevels();
            //调整滤镜大小为满屏
            CameraApplication.fullScreenScene = true;
            // Both branches switch the preview to the "fs" ratio, update the ratio icon and
            // broadcast "update_fs_btn_state". With collage enabled, the auto-collage button is
            // also hidden and capture is enabled again.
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
}
