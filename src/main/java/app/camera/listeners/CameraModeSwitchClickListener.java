/*
 * Handles the switch-video button. Once the preview is ready and the click passes the throttle, a
 * click made while recording with an effect goes to the shoot button logic; any other click flips
 * the activity between photo and video mode. Flipping swaps the capture and floating button icons,
 * the flash and ratio controls, and the HDR and collage entries of settingValues, then restarts
 * the preview and the orientation helper. The static isCollageMode flag is the mode it reads and
 * writes: true selects the record icons, false the photo icons.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.display.ClickThrottle;
import com.blankj.utilcode.util.ToastUtils;
import com.umeng.analytics.MobclickAgent;

/**
 * Switches between photo and video capture modes.
 */
public class CameraModeSwitchClickListener implements View.OnClickListener {
    
    public final CameraPreviewActivity activity;
    
    public CameraModeSwitchClickListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }
    
    @Override
    public void onClick(View v) {
        // Clicks made before the preview is ready are ignored entirely, including the hint hide.
        if (CameraPreviewActivity.isPreviewReady) {
            activity.hideHint();
            // The throttle is keyed by the switch button's id; a click it reports as repeated does
            // nothing beyond hiding the hint.
            if (!ClickThrottle.isRepeatedClick(R.id.ib_switch_video)) {
                ToastUtils.cancel();
                if (activity.isMorePanelShowing()) {
                    activity.hideMorePanel();
                }
                activity.hideCollageBackground();
                // The saved flash mode is restored only when collage fixing, tilt-shift and lens
                // are all inactive.
                if (!activity.isCollageFixed && !activity.isTiltShiftOn() 
                        && !activity.isLensActive()) {
                    activity.restoreFlashMode();
                }
                
                // While recording with an effect on (isShooting, as the effect lists set it), the
                // click toggles the recording's timers, pausing or resuming it as the gallery
                // button does (ShootButtonListener), and the mode does not change.
                if (CameraPreviewActivity.isRecordingVideo && activity.isShooting) {
                    new ShootButtonListener(activity).onClick(v);
                    return;
                }
                
                // isCollageMode true here means the record icons are showing, so this branch moves
                // to the photo icons and clears the flag.
                if (CameraPreviewActivity.isCollageMode) {
                    // Switching from video mode back to photo mode
                    MobclickAgent.onEvent(activity, "main_click_camera");
                    // An effect left on from video mode is cleared, and the more button is
                    // re-enabled, before isShooting is reset.
                    if (activity.isShooting) {
                        activity.cameraManager.clearEffect();
                        activity.enableMoreButton();
                    }
                    activity.isFaceDetected = false;
                    activity.isShooting = false;
                    CameraPreviewActivity.isCollageMode = false;
                    
                    // Either prime preference picks the prime icon set. The aspect ratio then
                    // picks the tall variant: 2.0 gets the _s8 icon, while 16:9 (about 1.78) gets
                    // the plain one.
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_filter_photo_to_prime", false) || 
                            PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo);
                        }
                        activity.floatingButton.setImageResource(R.drawable.ic_prime_take_photo);
                    } else {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                        }
                        activity.floatingButton.setImageResource(R.drawable.ic_take_photo);
                    }
                    activity.switchVideoButton.setImageResource(R.drawable.selector_switch_video);
                    
                    if (activity.cameraManager.hideFlash) {
                        activity.flashButton.setVisibility(View.INVISIBLE);
                    } else {
                        activity.flashButton.setVisibility(View.VISIBLE);
                    }
                    
                    // Slot 1 of settingValues holds the HDR state and slot 11 the collage state;
                    // the adapter is notified so the list redraws both.
                    if (activity.isHdrSupported()) {
                        activity.settingValues.set(1, "hdr_off");
                    } else {
                        activity.settingValues.set(1, "hdr_useless");
                    }
                    activity.settingValues.set(11, "collage_off");
                    activity.hdrAdapter.notifyDataSetChanged();
                    activity.ratioButton.setVisibility(View.VISIBLE);
                    activity.currentSizeIcon.setVisibility(View.GONE);
                    // Both recording flags are cleared, so photo mode starts with no recording and
                    // no pending pause.
                    CameraPreviewActivity.isRecordingVideo = false;
                    CameraPreviewActivity.isPauseRecordPending = false;
                } else {
                    // Switching from photo mode to video mode
                    activity.isFaceDetected = true;
                    if (activity.isStickerVisible()) {
                        activity.stickerView.hide();
                    }
                    MobclickAgent.onEvent(activity, "main_click_video");
                    // A recording still in progress is reset before the mode flag flips.
                    if (activity.isRecording()) {
                        activity.resetRecordingState();
                    }
                    CameraPreviewActivity.isCollageMode = true;
                    
                    // The icon choice matches the photo branch, using the record drawables
                    // instead.
                    if (PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_filter_photo_to_prime", false) || 
                            PreferenceManager.getDefaultSharedPreferences(activity)
                            .getBoolean("take_sticker_photo_to_prime", false)) {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_record);
                        }
                        activity.floatingButton.setImageResource(R.drawable.ic_prime_record);
                    } else {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_record_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_record);
                        }
                        activity.floatingButton.setImageResource(R.drawable.ic_record);
                    }
                    activity.switchVideoButton.setImageResource(R.drawable.selector_switch_picture);
                    
                    // Without torch support the flash button is hidden; otherwise its visibility
                    // is left as it was and is not forced visible.
                    if (!activity.cameraController3.supportsSceneMode("flash_torch")) {
                        activity.flashButton.setVisibility(View.INVISIBLE);
                    }
                    // In video mode, HDR and collage are marked useless rather than off, and the
                    // ratio button gives way to the video size icon.
                    activity.settingValues.set(1, "hdr_useless");
                    activity.settingValues.set(11, "collage_useless");
                    activity.hdrAdapter.notifyDataSetChanged();
                    activity.ratioButton.setVisibility(View.GONE);
                    activity.currentSizeIcon.setVisibility(View.VISIBLE);
                    activity.updateVideoSizeIcons();
                }
                
                // Restarting the preview applies the new mode. The orientation reset is queued on
                // the GL thread, so it runs after GL events already queued there. It is then
                // posted to the UI thread, where disable followed by enable restarts the helper.
                activity.cameraController3.cameraManager.restartPreview();
                activity.glSurfaceView.queueEvent(new Runnable() {
                    @Override
                    public void run() {
                        activity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                activity.orientationHelper.disable();
                                activity.orientationHelper.enable();
                            }
                        });
                    }
                });
            }
        }
    }
}
