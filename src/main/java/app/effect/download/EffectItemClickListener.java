/*
 * Handles a tap on an effect row: it highlights the row, builds an EffectInfo for the effect's
 * folder under the online effect path, and, when the adapter has a listener, drives the camera
 * preview activity reached through it. A tap on the effect already applied as currentFilterB turns
 * it off. Any other tap applies the effect and clears the selection in every other effect list.
 * Names containing "scenes" or "frame" also switch the preview to the full-screen ratio.
 */
package app.effect.download;

import android.view.View;

import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import app.camera.listeners.PreviewCallbackAdapter;
import com.umeng.analytics.MobclickAgent;
import app.helper.ViewStringHelper;

import com.camera.function.main.p009ui.CameraApplication;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EffectItemClickListener implements View.OnClickListener {

    /**
     * Row index captured at bind time, used both for the highlight and for the name lookup.
     */
    public final int position;
    public final EffectAdapter adapter;

    public EffectItemClickListener(EffectAdapter a, int i) {
        adapter = a;
        position = i;
    }

    @Override
    public void onClick(View v) {
        int adapterPos = position;
        // The highlight moves before the listener check, so it changes even without a listener or
        // on a toggle-off tap.
        adapter.selectedPosition = adapterPos;
        adapter.notifyDataSetChanged();

        String name = adapter.effectNames.get(adapterPos);
        // Type 3 and category "effect"; for the name "foo" the path is onlineEffectPath() +
        // separator + "foo".
        EffectRegistry.EffectInfo ei = new EffectRegistry.EffectInfo(name, 3,
                EffectPaths.onlineEffectPath() + File.separator
                        + adapter.effectNames.get(adapterPos),
                adapter.effectNames.get(adapterPos), "effect");

        EffectAdapter.OnEffectClickListener lst = adapter.listener;
        if (lst != null) {

            PreviewCallbackAdapter cb = (PreviewCallbackAdapter) lst;
            // A matching name makes this tap a toggle-off: sticker state resets, the bottom panel
            // hides, and the beauty level button comes back only while a filter or beauty mode is
            // active.
            if (cb.activity.currentFilterB != null
                    && cb.activity.currentFilterB.name.equals(name)) {
                cb.activity.resetStickerState();
                cb.activity.bottomContainer.setVisibility(View.INVISIBLE);
                cb.activity.beautyLevelButton.setVisibility(View.INVISIBLE);
                if (cb.activity.filterActive || cb.activity.beautyActive) {
                    cb.activity.beautyLevelButton.setVisibility(View.VISIBLE);
                    return;
                }
                return;
            }
            // Analytics event carrying the effect name, sent only on the apply path.
            MobclickAgent.onEvent(cb.activity,
                    "main_click_download_effect_para", ei.name);
            cb.activity.isShooting = true;
            cb.activity.resetGalleryPending();
            cb.activity.bottomContainer.setVisibility(View.VISIBLE);
            cb.activity.filterPanel.setVisibility(View.INVISIBLE);

            cb.activity.applyOverlay(ei);
            cb.activity.beautyLevelButton.setVisibility(View.VISIBLE);
            cb.activity.updateHdrSetting();
            cb.activity.disableTiltShift();
            cb.activity.stickerButton.setImageResource(
                    R.drawable.selector_sticker_slt);
            // Clearing the other lists leaves this one as the only list with a highlighted item.
            cb.activity.cameraController2.clearSelection();
            cb.activity.emojiAdapter.clearSelection();
            cb.activity.filterAdapter2.clearSelection();
            cb.activity.decorAdapter.clearSelection();
            cb.activity.beautyAdapter.resetSelection();
            cb.activity.cameraSettings.clearSelection();
            cb.activity.blurController.clearSelection();
            cb.activity.resetBeautyLevels();
            // Substring match, so a name with "scenes" or "frame" anywhere in it qualifies.
            if (ei.name.contains("scenes")
                    || ei.name.contains("frame")) {
                CameraApplication.sceneEffectSelected = true;
                // Both branches switch to the "fs" ratio and broadcast "update_fs_btn_state";
                // collage mode also hides the auto-collage button and enables capture.
                if (cb.activity.collageEnabled) {
                    cb.activity.applyPreviewRatio("fs", 0);
                    cb.activity.ratioButton.setImageResource(
                            R.drawable.ic_ratio_fs);
                    ViewStringHelper.sendActionIntent("update_fs_btn_state",
                            LocalBroadcastManager.getInstance(cb.activity));
                    cb.activity.autoCollageButton.setVisibility(
                            View.INVISIBLE);
                    cb.activity.enableCaptureButton();
                } else {
                    cb.activity.applyPreviewRatio("fs", 0);
                    cb.activity.ratioButton.setImageResource(
                            R.drawable.ic_ratio_fs);
                    ViewStringHelper.sendActionIntent("update_fs_btn_state",
                            LocalBroadcastManager.getInstance(cb.activity));
                }
            }
        }
    }
}
