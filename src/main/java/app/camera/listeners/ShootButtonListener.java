/*
 * Handles the main shoot button, which takes one of three paths. During video recording it toggles
 * pause and resume of the controller's pause clock and its video and audio timers. While
 * isExpanded is false it only shows a "generating" toast. Otherwise, once the preview is ready, it
 * stops recording, gathers image and video paths from the media store and sorts them with a
 * MediaItem comparator. It then hands the paths to the production viewer through
 * SelectedPaths.paths and opens the production activity.
 */
package app.camera.listeners;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Intent;
import android.database.Cursor;
import android.preference.PreferenceManager;
import android.provider.MediaStore.Images.Media;
import android.provider.MediaStore.Video;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import app.camera.capture.CameraController;
import app.camera.capture.CameraRenderer;
import com.lens.app.core.record.PausableTimer;
import com.lens.app.core.record.RecordTimers;
import app.display.DisplayUtil;
import com.umeng.analytics.MobclickAgent;
import app.gallery.model.MediaItem;
import app.gallery.model.SelectedPaths;
import com.camera.function.main.p009ui.CameraApplication;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.image.singleselector.ImageProductionActivity;
import com.image.singleselector.ShowProductionImageActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import app.music.model.toast.ToastUtils;

public class ShootButtonListener implements View.OnClickListener {

    public final CameraPreviewActivity activity;

    public ShootButtonListener(CameraPreviewActivity cameraPreviewActivity) {
        this.activity = cameraPreviewActivity;
    }

    @Override
    public void onClick(View v) {

        // The recording path always returns, so a click during recording never reaches the gallery
        // code below.
        if (CameraPreviewActivity.isRecordingVideo) {
            // A true isPauseRecordPending means the recording is paused now, so this click resumes
            // it; false means this click pauses it.
            if (CameraPreviewActivity.isPauseRecordPending) {
                CameraPreviewActivity.isPauseRecordPending = false;
                CameraController controller = activity.cameraController3;
                if (controller != null) {
                    // pauseTime now holds how long the recording stayed paused
                    long pausedFor = controller.pauseTime = System.currentTimeMillis() - controller.pauseTime;
                    // pauseTime must still hold the start stamp set by the pause branch. For
                    // example, a pause at 10 000 ms and a resume at 13 500 ms leave 3 500 ms,
                    // which is added to totalPausedTime.
                    controller.totalPausedTime += pausedFor;
                    CameraRenderer renderer = controller.renderer;
                    // Any link from controller to renderer to timers may be null. A missing link
                    // skips only the timer calls, while the icon, label opacity and animator still
                    // change.
                    if (renderer != null) {
                        RecordTimers timers = renderer.recorderSession;
                        if (timers != null) {
                            PausableTimer primaryTimer = timers.videoTimer;
                            if (primaryTimer != null) {
                                primaryTimer.resume();
                            }
                            PausableTimer secondaryTimer = timers.audioTimer;
                            if (secondaryTimer != null) {
                                secondaryTimer.resume();
                            }
                        }
                    }
                }
                // Resuming shows the play icon, sets the time label fully opaque and stops its
                // blinking.
                activity.avatarImageView.setImageResource(R.drawable.ic_video_play);
                activity.findViewById(R.id.ll_video_time).setAlpha(1);
                if (activity.recordAnimator != null) {
                    activity.recordAnimator.cancel();
                }
            } else {
                CameraPreviewActivity.isPauseRecordPending = true;
                CameraController controller = activity.cameraController3;
                if (controller != null) {
                    controller.pauseTime = System.currentTimeMillis();
                    CameraRenderer renderer = controller.renderer;
                    if (renderer != null) {
                        RecordTimers timers = renderer.recorderSession;
                        if (timers != null) {
                            PausableTimer primaryTimer = timers.videoTimer;
                            if (primaryTimer != null) {
                                primaryTimer.pause();
                            }
                            PausableTimer secondaryTimer = timers.audioTimer;
                            if (secondaryTimer != null) {
                                secondaryTimer.pause();
                            }
                        }
                    }
                }
                activity.avatarImageView.setImageResource(R.drawable.ic_video_pause);
                View recordAnimationView = activity.findViewById(R.id.ll_video_time);
                // The animator is built once and reused on later pauses. It fades the time label 0
                // to 1 to 0 every 1000 ms without end until a resume cancels it.
                if (activity.recordAnimator == null) {
                    activity.recordAnimator = ObjectAnimator.ofFloat(recordAnimationView, "alpha", 0, 1, 0);
                    activity.recordAnimator.setRepeatMode(ValueAnimator.RESTART);
                    activity.recordAnimator.setRepeatCount(ValueAnimator.INFINITE);
                    activity.recordAnimator.setDuration(1000);
                    activity.recordAnimator.start();
                } else {
                    activity.recordAnimator.start();
                }
            }
            return;
        }

        // While isExpanded is false, the click only shows a custom toast a third of the screen
        // height above the bottom, and any failure while building it is ignored.
        if (!activity.isExpanded) {

            try {
                int screenHeight = DisplayUtil.getScreenHeight();
                Toast toast = ToastUtils
                        .makeText(activity, "", Toast.LENGTH_SHORT);
                View toastView = View.inflate(activity, R.layout.toast_generating_view,
                        null);
                TextView text = (TextView) toastView.findViewById(com.karumi.dexter.R.id.text);
                // Collage mode shows a fixed text; every other mode uses the generating_image
                // string resource.
                if (CameraPreviewActivity.isCollageMode) {
                    text.setText("Generating videoeditor");
                } else {
                    text.setText(activity.getResources().getString(R.string.generating_image));
                }
                toast.setView(toastView);
                toast.setDuration(Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.BOTTOM, 0, screenHeight / 3);
                toast.show();
            } catch (Exception ex) {
            }
            return;
        }

        // Clicks before the preview is ready return here with no feedback.
        if (!CameraPreviewActivity.isPreviewReady) {
            return;
        }

        final String channelId = CameraApplication.channelId;

        activity.stopVideoRecording();

        activity.enableMoreButton();
        activity.hideHint();

        // Cleared so the list holds only this click's query results, with no paths left from
        // earlier clicks.
        activity.stickerNames.clear();
        List<MediaItem> mediaList = new ArrayList<MediaItem>();

        Cursor imageCursor = activity.getApplicationContext().getContentResolver().query( // loaded images
                Media.EXTERNAL_CONTENT_URI,
                new String[]{Media.DATA, Media.SIZE, Media.DATE_ADDED},
                null, null, Media.DATE_ADDED + " DESC");
        // A null cursor skips images only; videos can still fill the list.
        if (imageCursor != null) {
            while (imageCursor.moveToNext()) {
                String path = imageCursor.getString(imageCursor.getColumnIndex(Media.DATA));
                long date = imageCursor.getLong(imageCursor.getColumnIndex(Media.DATE_ADDED));
                long size = imageCursor.getLong(imageCursor.getColumnIndex(Media.SIZE));
                if (size > 0) {
                    String strDate = String.valueOf(date);
                    // Rows of zero size were skipped above. A 13-digit DATE_ADDED is cut to its
                    // first 10 digits, so 1234567890123 becomes 1234567890, and shorter values are
                    // kept as they are.
                    if (strDate.length() == 13) {
                        String newDate = strDate.substring(0, 10);
                        date = Long.valueOf(newDate).longValue();
                        mediaList.add(new MediaItem(path, date, null, 0));
                    } else {
                        mediaList.add(new MediaItem(path, date, null, 0));
                    }
                }
            }
            imageCursor.close();
        }

        Cursor videoCursor = activity.getApplicationContext()
                .getContentResolver()
                .query(Video.Media.EXTERNAL_CONTENT_URI,
                        new String[]{Video.VideoColumns.DATA,
                                Video.VideoColumns.DURATION,
                                Video.VideoColumns.DATE_ADDED}, null, null,
                        Video.VideoColumns.DATE_ADDED + " DESC"); // loaded videos
        if (videoCursor != null) {
            while (videoCursor.moveToNext()) {
                String path = videoCursor.getString(videoCursor
                        .getColumnIndex(Video.VideoColumns.DATA));
                long date = videoCursor.getLong(videoCursor
                        .getColumnIndex(Video.VideoColumns.DATE_ADDED));
                long duration = videoCursor.getLong(videoCursor
                        .getColumnIndex(Video.VideoColumns.DURATION));
                // Videos are filtered by a positive duration instead of size, so rows with zero
                // duration are skipped.
                if (duration > 0) {
                    String strDate = String.valueOf(date);
                    if (strDate.length() == 13) {
                        String newDate = strDate.substring(0, 10);
                        date = Long.valueOf(newDate).longValue();
                        mediaList.add(new MediaItem(path, date, null, 0));
                    } else {
                        mediaList.add(new MediaItem(path, date, null, 0));
                    }
                }
            }
            videoCursor.close();
        }

        // Each query was sorted only within its own table, so this sort merges images and videos
        // into the single order given by the MediaItem comparator.
        Collections.sort(mediaList, new MediaItem());

        for (MediaItem media : mediaList) {
            String imagePath = media.path;
            if (imagePath != null) {
                activity.stickerNames.add(imagePath);
            }
        }

        // With at least one path, the production viewer opens and the production activity is
        // started after it. With none, only the production activity opens, and the gallery button
        // is hidden unless crop is on.
        if (activity.stickerNames != null && activity.stickerNames.size() > 0) {
            try {
                // The static counter is incremented and saved under
                // "enter_production_activity_count", so the count persists across launches.
                CameraPreviewActivity.enterProductionActivityCount++;
                PreferenceManager.getDefaultSharedPreferences(activity).edit()
                        .putInt("enter_production_activity_count", CameraPreviewActivity.enterProductionActivityCount)
                        .apply();

                // The viewer gets the activity's own list object, not a copy, so later changes to
                // stickerNames show through it.
                SelectedPaths.paths = activity.stickerNames;
                Intent intent_slectimages = new Intent(activity, ShowProductionImageActivity.class);
                intent_slectimages.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent_slectimages.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent_slectimages.putExtra("select_image_from_where", "select_image_from_main");
                // The viewer starts at position 0, the first item after sorting.
                intent_slectimages.putExtra("select_position", 0);
                activity.startActivity(intent_slectimages);
                activity.overridePendingTransition(R.anim.activity_in, 0);
                MobclickAgent.onEvent(activity, "main_click_gallery");
            } catch (Exception e) {
                Toast toast = ToastUtils
                        .makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT);
                toast.show();
            }
            // This start is outside the try, so it runs even when the viewer failed to open.
            Intent intent = new Intent(activity, ImageProductionActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            activity.overridePendingTransition(R.anim.activity_in, 0);
        } else {
            try {
                Intent intent = new Intent(activity, ImageProductionActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                activity.startActivity(intent);
                activity.overridePendingTransition(R.anim.activity_in, 0);
            } catch (Exception e) {
                Toast toast = ToastUtils
                        .makeText(activity, "Internal error, please reopen the app", Toast.LENGTH_SHORT);
                toast.show();
            }
            // Unless crop is on, the pending gallery hide task is cancelled and dropped, and the
            // gallery button is hidden.
            if (!activity.isCropOn) {
                if (activity.galleryHideTask != null) {
                    activity.galleryHideTask.cancel();
                    activity.galleryHideTask = null;
                }
                if (activity.avatarImageView != null) {
                    activity.avatarImageView.setVisibility(View.INVISIBLE);
                }
            }
        }
    }
}
