/*
 * Puts the preview screen into pro mode in one pass on the activity. It sets the setting at index
 * 2 to pro_on and hides the beauty, filter and sticker controls. On the front camera it disables
 * the flash. It writes the stored scene, white-balance, color, ISO and focus values into their
 * labels. Then it fills the ISO, scene, white-balance, color and focus option lists from
 * cameraController3. Each list is filled only while empty, so repeated runs add no duplicates. A
 * null mode list hides its row instead. refreshModeViews runs right after the setting changes and
 * again at the very end.
 */
package app.camera.listeners;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.List;

// Switches the preview screen into pro mode and fills the pro-mode option lists
public class ProModeRunnable implements Runnable {
    public final CameraPreviewActivity activity;

    public ProModeRunnable(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(activity);
        RelativeLayout proModeLabel = activity.findViewById(R.id.pro_mode);
        proModeLabel.setVisibility(View.VISIBLE);
        // Written before the hdr adapter is notified and before the first refreshModeViews call.
        activity.settingValues.set(2, "pro_on");
        activity.hdrAdapter.notifyDataSetChanged();
        activity.refreshModeViews();
        TextView text = activity.findViewById(R.id.tv_pro_mode);
        text.setText(activity.getResources().getString(R.string.pro_mode));
        activity.controlsLayout.setVisibility(View.VISIBLE);
        activity.cameraParams.reset();
        activity.beautyLevelButton.setVisibility(View.INVISIBLE);
        activity.beautyButton.setVisibility(View.INVISIBLE);
        activity.filterButton2.setVisibility(View.INVISIBLE);
        activity.stickerButton.setVisibility(View.INVISIBLE);
        if (activity.bottomRelativeLayout != null) {
            activity.bottomRelativeLayout.setVisibility(View.INVISIBLE);
        }
        if (activity.cameraManager != null && activity.cameraManager.frontCamera) {
            // On the front camera a selected flash is reset first, then the button is made
            // unclickable with the unavailable icon; the rear camera leaves the flash as it was.
            if (activity.flashButton.isSelected()) {
                activity.resetFlashButton();
            }
            activity.flashButton.setClickable(false);
            activity.flashButton.setImageResource(R.drawable.ic_flash_useless);
        }
        // Defaults when nothing is stored: auto scene, auto white balance, no color effect, auto
        // ISO and focus_mode_auto; colorEffect actually holds the white-balance value and effect
        // the color value.
        String scene_mode = prefs.getString("preference_scene", "auto");
        String colorEffect = prefs.getString("preference_white_balance", "auto");
        String effect = prefs.getString("preference_color", "none");
        String isoMode = prefs.getString("preference_iso", "auto");
        String focusMode = prefs.getString("preference_focus_mode", "focus_mode_auto");
        activity.modeNameMarquee.setText(Analytics.capitalizeWords(scene_mode));
        activity.marqueeText.setText(Analytics.capitalizeWords(colorEffect));
        // A stored color of none is labelled standard.
        if (effect.equals("none")) {
            effect = "standard";
        }
        activity.colorNameText.setText(Analytics.capitalizeWords(effect));
        activity.isoLabel.setText(Analytics.capitalizeWords(isoMode));
        activity.exposureLabel.setText("0");
        // Drops the first 11 characters, the focus_mode_ prefix the stored value is expected to
        // carry: focus_mode_auto becomes auto before it goes through capitalizeWords.
        focusMode = Analytics.capitalizeWords(focusMode.substring(11, focusMode.length()));
        activity.focusLabel.setText(focusMode);
        // Only the ISO fill is guarded: any exception while reading or copying it hides the ISO
        // row, the same result as a null list.
        try {
            if (activity.cameraController3 != null) {
                List<String> values = activity.cameraController3.isoModes;
                if (values == null) {
                    activity.isoLayout.setVisibility(View.GONE);
                } else {
                    // cropNames receives the ISO modes unfiltered, copied only on the first run
                    // while it is still empty.
                    if (activity.cropNames.size() == 0) {
                        for (String value : values) {
                            activity.cropNames.add(value);
                        }
                        activity.cropRecyclerView.notifyDataSetChanged();
                    }
                }
            }
        } catch (Exception e) {
            activity.isoLayout.setVisibility(View.GONE);
        }
        // Outside the try; skipped while cameraController3 is still null.
        if (activity.cameraController3 != null) {
            List<String> effectNames = activity.cameraController3.sceneModeValues;
            if (effectNames == null) {
                activity.bottomBarLayout.setVisibility(View.GONE);
            } else {
                // Only scene modes with an entry in effectHelper.iconMap are kept; a reported list
                // auto, night, xyz with icons for auto and night yields auto, night.
                if (activity.categoryNames.size() == 0) {
                    for (String effect_names : effectNames) {
                        if (activity.effectHelper.iconMap.containsKey(effect_names)) {
                            activity.categoryNames.add(effect_names);
                        }
                    }
                    activity.effectHelper.notifyDataSetChanged();
                }
            }
            // White-balance modes fill filterNames, filtered by controlPanel.iconMap; a null list
            // hides topBarLayout.
            List<String> filterNameList = activity.cameraController3.whiteBalanceModes;
            if (filterNameList == null) {
                activity.topBarLayout.setVisibility(View.GONE);
            } else {
                if (activity.filterNames.size() == 0) {
                    for (String effect_names : filterNameList) {
                        if (activity.controlPanel.iconMap.containsKey(effect_names)) {
                            activity.filterNames.add(effect_names);
                        }
                    }
                    activity.controlPanel.notifyDataSetChanged();
                }
            }
            // Color effects fill colorItems, filtered by colorAdapter.valueMap; a null list hides
            // colorLayout.
            List<String> colorNames = activity.cameraController3.colorEffectModes;
            if (colorNames == null) {
                activity.colorLayout.setVisibility(View.GONE);
            } else {
                if (activity.colorItems.size() == 0) {
                    for (String color_names : colorNames) {
                        if (activity.colorAdapter.valueMap.containsKey(color_names)) {
                            activity.colorItems.add(color_names);
                        }
                    }
                    activity.colorAdapter.notifyDataSetChanged();
                }
            }
        }
        // The focus row shows only for the rear camera; with no cameraManager its visibility stays
        // as it was.
        if (activity.cameraManager != null) {
            if (activity.cameraManager.frontCamera) {
                activity.focusLayout.setVisibility(View.GONE);
            } else {
                activity.focusLayout.setVisibility(View.VISIBLE);
            }

        }
        activity.initBubbleSeekBar();
        // Focus modes fold the null check into one expression, so a missing controller or list
        // just skips the fill and hides no row.
        List<String> vhsNames = activity.cameraController3 != null ? activity.cameraController3.focusModes : null;
        if (vhsNames != null) {
            if (activity.filterNames2.size() == 0) {
                for (String vhs_names : vhsNames) {
                    if (activity.filterOptions.valueMap.containsKey(vhs_names)) {
                        activity.filterNames2.add(vhs_names);
                    }
                }
                activity.filterOptions.notifyDataSetChanged();
            }
        }
        // Beauty level is set to 0 and isBackCamera to true whichever camera is active.
        activity.applyBeautyLevel(0);
        activity.isBackCamera = true;
        // If a panel is open, stickerView is closed before the final refresh.
        if (activity.isPanelOpen()) {
            activity.stickerView.close();
        }
        activity.refreshModeViews();
    }
}
