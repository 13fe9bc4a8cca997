/*
 * Turns the compress dialog's three seek-bar choices into output settings on VideoCompressActivity
 * and starts compression on a new thread. onClick maps each bar's progress into the dialog's
 * resolution, bitrateLevel and frameRate fields. It then stops the activity's position updates and
 * playback and shows a progress dialog. Last, it writes outputPath (below Android 10), outputSize,
 * outputBitrate and frameRate onto the activity before the thread starts and the dialog closes.
 */
package app.common.dialog;

import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.VideoCompressActivity;

import app.audio.v4.CompressRunnable;
import app.helper.ViewStringHelper;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;

import java.io.File;
import java.util.Date;

public class CompressConfirmClickListener implements View.OnClickListener {

    public final CompressQualityDialog dialog;

    public CompressConfirmClickListener(CompressQualityDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // 分辨率
        switch (dialog.qualitySeekBar.getProgress()) {
            // Cases follow the 640P, 720P, 1080P tick order set in CompressQualityDialog. A
            // progress with no case leaves the field at its previous value, which is 0 on the
            // first confirm.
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
            // The chosen label string is compared again below to pick the bitrate factor.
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
            // Indices 0 to 4 match the ticks 24, 25, 30, 50, 60, so the tick list and this switch
            // must change together.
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
        CompressQualityDialog.CompressHost host = dialog.host;
        int resolution = dialog.resolution;
        String bitrateLevel = dialog.bitrateLevel;
        int frameRate = dialog.frameRate;
        // host must already refer to a VideoCompressActivity, set by whoever opens the dialog; any
        // other type makes this cast throw.
        VideoCompressActivity activity = (VideoCompressActivity) host;
        Handler handler = activity.positionHandler;
        if (handler != null) {
            // Passing null removes every pending callback and message, so position updates stop
            // while compression runs.
            handler.removeCallbacksAndMessages(null);
        }
        if (activity.isPlaying) {
            SimpleExoPlayer player = activity.player;
            if (player != null) {
                player.setPlayWhenReady(false);
            }
            ImageView playIcon = activity.playButton;
            if (playIcon != null) {
                playIcon.setImageResource(R.drawable.play);
            }
        }
        // The estimate is half the trimmed span, else half the full duration, else 50000. A trim
        // from 10000 to 70000 gives 30000. It is passed on only when videoDuration is 0; otherwise
        // the activity's existing progress dialog is reused.
        long progressDuration = 50000L;
        long trimDuration = activity.rightTime - activity.leftTime;
        if (trimDuration != 0L) {
            progressDuration = trimDuration / 2L;
        } else {
            long videoDuration = activity.videoDuration;
            if (videoDuration != 0L) {
                progressDuration = videoDuration / 2L;
            }
        }
        if (activity.videoDuration == 0L) {
            MediaUtils.showProgressDialog(activity, Math.round(progressDuration), "Compressing videoeditor, please wait ...");
        } else {
            activity.progressDialog.show();
        }
        // Android 10 以下直接写入 DCIM 目录
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
            // The name joins the public DCIM directory, the Camera or VideoEditor folder, the
            // Compressed_ prefix, the time from dateFormat and the extension. On Android 10 and
            // later, outputPath is left as it was.
            if (StorageHelper.useCameraFolder()) {
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                ViewStringHelper.appendFourValues(builder, separator, "Camera", separator, "Compressed_");
                activity.outputPath = builder.append(activity.dateFormat.format(new Date())).append(activity.extension).toString();
            } else {
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                String separator = File.separator;
                ViewStringHelper.appendFourValues(builder, separator, "VideoEditor", separator, "Compressed_");
                activity.outputPath = builder.append(activity.dateFormat.format(new Date())).append(activity.extension).toString();
            }
        }
        // The shorter side becomes the resolution and the longer side keeps the aspect ratio. At
        // 720, a 1920x1080 frame gives 1280x720 and a 1080x1920 frame gives 720x1280. A square
        // frame takes the else branch and gives 720x720.
        if (activity.frameWidth > activity.frameHeight) {
            activity.outputSize = Math.round(activity.frameWidth * 1.0F / activity.frameHeight * resolution * 1.0F) + "x" + resolution;
        } else {
            activity.outputSize = resolution + "x" + Math.round(activity.frameHeight * 1.0F / activity.frameWidth * resolution * 1.0F);
        }
        // Unlike the trim listener, High keeps 90%, not 100%. The scaling applies to the clip's
        // probed bitrate, which stays as it is, so a second confirm gives the same level again.
        if (bitrateLevel.equals("Low")) {
            // A 4000000 clip gives 1200000, 2400000 or 3600000 for Low, Medium or High;
            // multiplying before dividing keeps the long math from truncating early.
            activity.outputBitrate = activity.bitrate * 3L / 10L;
        } else if (bitrateLevel.equals("Medium")) {
            activity.outputBitrate = activity.bitrate * 6L / 10L;
        } else if (bitrateLevel.equals("High")) {
            activity.outputBitrate = activity.bitrate * 9L / 10L;
        }
        // 码率下限
        if (activity.outputBitrate < 200000L) {
            // For example, a 500000 clip on Low would get 150000 and is raised to 200000 here.
            activity.outputBitrate = 200000L;
        }
        activity.frameRate = frameRate;
        // Every activity field is written before Thread.start, which makes those writes visible to
        // CompressRunnable when it runs.
        new Thread(new CompressRunnable(activity)).start();
        dialog.dismiss();
    }
}
