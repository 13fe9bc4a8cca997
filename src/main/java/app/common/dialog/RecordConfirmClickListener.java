/*
 * Turns the record trim dialog's seek-bar choices into output settings on RecordVideoTrimActivity
 * and runs VideoTrimTask on a new thread. onClick maps each bar's progress into the dialog's
 * fields, stops position updates and playback, and shows a progress dialog. It then sets
 * outputPath (below Android 10), outputSize, outputBitrate and frameRate on the activity. Only
 * after that does it start the thread and dismiss the dialog.
 */
package app.common.dialog;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.RecordVideoTrimActivity;

import app.video.editor.feature.screenrecord.VideoTrimTask;
import app.helper.ViewStringHelper;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;

import java.io.File;
import java.util.Date;

public class RecordConfirmClickListener implements View.OnClickListener{
    public final RecordQualityDialog dialog;

    public RecordConfirmClickListener(RecordQualityDialog dialog) {
        this.dialog = dialog;
    }
    @Override
    public void onClick(View v) {
        // 分辨率
        switch (dialog.qualitySeekBar.getProgress()) {
            // Indices follow the 640P, 720P, 1080P ticks set in RecordQualityDialog. An index with
            // no case keeps the field's previous value, which is 0 on the first confirm.
            case 0:
                dialog.resolution = 640;
                break;
            case 1:
                dialog.resolution = 720;
                break;
            case 2:
                dialog.resolution = 1080;
                break;
        }
        // 码率
        switch (dialog.bitrateSeekBar.getProgress()) {
            // The labels match the tick texts, and the chosen one is compared by string below to
            // pick the bitrate factor.
            case 0:
                dialog.bitrateLevel = "Low";
                break;
            case 1:
                dialog.bitrateLevel = "Medium";
                break;
            case 2:
                dialog.bitrateLevel = "High";
                break;
        }
        // 帧率
        switch (dialog.fpsSeekBar.getProgress()) {
            // Indices 0 to 4 map to the ticks 24, 25, 30, 50, 60, so the two lists must change
            // together.
            case 0:
                dialog.frameRate = 24;
                break;
            case 1:
                dialog.frameRate = 25;
                break;
            case 2:
                dialog.frameRate = 30;
                break;
            case 3:
                dialog.frameRate = 50;
                break;
            case 4:
                dialog.frameRate = 60;
                break;
        }
        RecordQualityDialog.RecordTrimHost host = dialog.host;
        int resolution = dialog.resolution;
        String bitrateLevel = dialog.bitrateLevel;
        int frameRate = dialog.frameRate;
        // host must be a RecordVideoTrimActivity assigned by whoever opens the dialog; the cast
        // throws for any other type.
        RecordVideoTrimActivity activity = (RecordVideoTrimActivity) host;
        Handler handler = activity.positionHandler;
        if (handler != null) {
            // Clearing with null drops every queued position update before trimming begins.
            handler.removeCallbacksAndMessages(null);
        }
        // Pausing the player and showing the play drawable keeps the button in step with the
        // stopped playback.
        if (activity.isPlaying) {
            SimpleExoPlayer player = activity.player;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            ImageView playIcon = activity.btnPlay;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.play);
            }
        }
        // The estimate is half the trim span, else half the media duration, else 50000. Trimming
        // from 20000 to 80000 gives 30000. It is used only when mediaDurationMs is 0; otherwise
        // the activity's own progress dialog is shown.
        long progressDuration = 50000L;
        long trimDuration = activity.trimEndPosition - activity.trimStartPosition;
        if (trimDuration != 0L) {
            progressDuration = trimDuration / 2L;
        } else {
            long videoDuration = activity.mediaDurationMs;
            if (videoDuration != 0L) {
                progressDuration = videoDuration / 2L;
            }
        }
        if (activity.mediaDurationMs == 0L) {
            MediaUtils.showProgressDialog(activity, Math.round(progressDuration), "Triming videoeditor, please wait ...");
        } else {
            activity.progressDialog.show();
        }
        // Android 10 以下直接写入 DCIM 目录
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // On Android 10 and later, outputPath is not set here. Below that, the name joins the
            // public DCIM directory, the Camera or VideoEditor folder, the Video_VID_ prefix, the
            // time from fileNameFormat and the extension.
            if (StorageHelper.useCameraFolder()) {
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                ViewStringHelper.appendFourValues(builder, separator, "Camera", separator, "Video_VID_");
                activity.outputPath = builder.append(activity.fileNameFormat.format(new Date())).append(activity.extension).toString();
            } else {
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                ViewStringHelper.appendFourValues(builder, separator, "VideoEditor", separator, "Video_VID_");
                activity.outputPath = builder.append(activity.fileNameFormat.format(new Date())).append(activity.extension).toString();
            }
        }
        // The shorter side is set to the resolution and the longer side is scaled. At 1080, a
        // 1280x720 frame gives 1920x1080, and a square frame takes the else branch.
        if (activity.videoWidth > activity.videoHeight) {
            activity.outputSize = Math.round(activity.videoWidth * 1.0F / activity.videoHeight * resolution * 1.0F) + "x" + resolution;
        } else {
            activity.outputSize = resolution + "x" + Math.round(activity.videoHeight * 1.0F / activity.videoWidth * resolution * 1.0F);
        }
        // The output bitrate scales down from the clip's probed one, which stays as it is, so a
        // second confirm gives the same level again. High keeps it unchanged.
        if (bitrateLevel.equals("Low")) {
            // A 2000000 clip gives 600000 for Low and 1200000 for Medium. Unlike the compress path
            // there is no 200000 floor, so a 500000 clip on Low gets 150000.
            activity.outputBitrate = activity.bitrate * 3L / 10L;
        } else if (bitrateLevel.equals("Medium")) {
            activity.outputBitrate = activity.bitrate * 6L / 10L;
        } else if (bitrateLevel.equals("High")) {
            activity.outputBitrate = activity.bitrate * 10L / 10L;
        }
        // The frame rate chosen on the fps bar is copied onto the activity along with the other
        // settings.
        activity.frameRate = frameRate;
        // Every activity field above is written before Thread.start, which makes those writes
        // visible to VideoTrimTask when it runs.
        new Thread(new VideoTrimTask(activity)).start();
        dialog.dismiss();
    }
}
