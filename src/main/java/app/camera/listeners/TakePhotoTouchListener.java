/*
 * Handles the touch event from TakePhotoButton according to the "preference_long_press" setting.
 * In record-video mode, a pending long press is finished: the shutter shows its pressed image and
 * a capture is scheduled, either at once or after a delay measured from lastTapTime. With no press
 * pending, the queued message 275 is cancelled, progress is reset, and collage mode and the normal
 * shutter image are restored. In burst-picture mode it stops burst shooting and clears the beauty
 * label. Any other setting value does nothing.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;

import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.module.TakePhotoButton;
import com.pribelio.xvideostudio.vitavideoeditor.R;

public class TakePhotoTouchListener implements TakePhotoButton.LongClickListener {
    public final CameraPreviewActivity activity;

    public TakePhotoTouchListener(CameraPreviewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onTakePhotoTouch(MotionEvent event) {
        final String longPressState = PreferenceManager.getDefaultSharedPreferences(activity).getString("preference_long_press", "long_press_record_video");
        if (longPressState == null)
            return;
        if (longPressState.equals("long_press_record_video")) {
            // No long-press action runs while a face is detected.
            if (activity.isFaceDetected) {
                return;
            }
            // The pending flag is consumed here, so one pending press leads to at most one pass
            // through the capture path below.
            if (CameraApplication.longPressPending) {
                CameraApplication.longPressPending = false;

                if (activity.takePhotoButton != null) {
                    // The "prime" shutter images are used when either the take_filter or the
                    // take_sticker "to_prime" preference is true.
                    if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_filter_photo_to_prime", false)
                            && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_sticker_photo_to_prime", false)) {
                        // Aspect ratios above 1.8, such as 18.5:9 (about 2.06), use the
                        // tall-screen "_s8" images; 16:9 (about 1.78) uses the standard ones.
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_pressed);
                        }
                    } else {
                        if (CameraPreviewActivity.aspectRatio > 1.8) {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed_s8);
                        } else {
                            activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_pressed);
                        }
                    }
                }

                // A capture is scheduled at once when 1200 to 10000 ms have passed since
                // lastTapTime; otherwise it is posted to run 1900 ms after that tap.
                if (System.currentTimeMillis() - activity.lastTapTime >= 1200 && System.currentTimeMillis() - activity.lastTapTime <= 10000) {
                    if (activity.checkResolutionSelected() && activity.filterContainer != null) {
                        activity.filterContainer.setVisibility(View.VISIBLE);
                    }
                    activity.resetProgress();


                    activity.stopIdleTimer();

                    if (activity.cameraController3 != null) {
                        activity.cameraController3.cameraManager.scheduleCapture();
                        activity.enableMoreButton();

                    }
                } else {

                    // The delayed task repeats the immediate path and reads the activity's state
                    // when it runs, not when it is posted.
                    Runnable delayTask = new Runnable() {
                        @Override
                        public void run() {
                            if (activity.checkResolutionSelected() && activity.filterContainer != null) {
                                activity.filterContainer.setVisibility(View.VISIBLE);
                            }

                            activity.resetProgress();


                            activity.stopIdleTimer();

                            if (activity.cameraController3 != null) {
                                activity.cameraController3.cameraManager.scheduleCapture();
                                activity.enableMoreButton();
                            }
                        }
                    };
                    // A tap 500 ms ago gives a 1400 ms delay. Past 1900 ms the delay is negative,
                    // which the handler treats as zero, so the task runs on the next loop turn.
                    activity.getWindow().getDecorView().postDelayed(delayTask, 1900 - (System.currentTimeMillis() - activity.lastTapTime));
                }
            } else {
                // Removing message 275 cancels the step ShowFocusRunnable queued 350 ms after
                // starting the progress animation.
                activity.countdownHandler2.removeMessages(275);
                activity.resetProgress();


                activity.stopIdleTimer();
                // Collage mode is reset and the shutter image restored only when
                // checkResolutionSelected returns true.
                if (activity.checkResolutionSelected()) {
                    if (activity.filterContainer != null) {
                        activity.filterContainer.setVisibility(View.VISIBLE);
                    }

                    // Clearing isCollageMode undoes what ShowFocusRunnable set, before the engine
                    // is reconfigured.
                    CameraPreviewActivity.isCollageMode = false;
                    if (activity.cameraController3 != null) {
                        activity.cameraController3.cameraManager.reconfigure();
                    }
                    activity.cameraParams.reset();
                    if (activity.takePhotoButton != null) {
                        if (!PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_filter_photo_to_prime", false)
                                && !PreferenceManager.getDefaultSharedPreferences(activity).getBoolean("take_sticker_photo_to_prime", false)) {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo_s8);
                            } else {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_take_photo);
                            }
                        } else {
                            if (CameraPreviewActivity.aspectRatio > 1.8) {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo_s8);
                            } else {
                                activity.takePhotoButton.setImageResource(R.drawable.ic_prime_take_photo);
                            }
                        }
                    }

                    // The filter container shown above is hidden again (GONE) 200 ms later.
                    if (activity.filterContainer != null) {
                        activity.filterContainer.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                activity.filterContainer.setVisibility(View.GONE);
                            }
                        }, 200);
                    }
                }
            }
        } else if (longPressState.equals("long_press_take_pictures")) {
            // Burst mode clears the burst flag, the beauty index and the static adsEnabled flag,
            // then empties and removes the beauty label.
            activity.isBurstShooting = false;
            activity.beautyIndex = 0;
            CameraApplication.adsEnabled = false;
            activity.beautyLabel.setText("");
            activity.beautyLabel.setVisibility(View.GONE);
        }
    }
}
