/*
 * Compresses the selected video with an ffmpeg command on a background thread, then hands the
 * result to the share screen. Every setting comes from the VideoCompressActivity it was given:
 * paths, size, bitrate, frame rate, trim range and duration. While the command runs it posts
 * progress to that activity's progressHandler. Afterwards it switches to the UI thread to close
 * the progress dialog, publish the output and open ShareActivity. From Android 10 it compresses
 * inputCopyPath and copies the result into the shared DCIM folder; below that it compresses
 * workPath and shares outputPath in place.
 */
package app.audio.v4;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import app.helper.ViewStringHelper;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.FileUtils;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.compress.VideoCompressActivity;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;

public class CompressRunnable implements Runnable {
  public final VideoCompressActivity activity;

  public CompressRunnable(VideoCompressActivity activity) {
    this.activity = activity;
  }

  @Override
  public void run() {

    // A progress callback is registered only when the duration is known, so the untrimmed
    // percentage below never divides by a zero duration.
    if (activity.videoDuration != 0) {
      Config.statisticsCallback =
          new app.ffmpeg.StatisticsCallback() {
            @Override
            public void apply(app.ffmpeg.Statistics statistics) {
              Message msg = activity.progressHandler.obtainMessage();
              msg.what = 0;
              // Percent is elapsed time over the length being encoded: the whole video when
              // untrimmed, otherwise the trimmed span. For example, a trim from 2000 to 12000 with
              // statistics.time 5000 gives 5000*100/10000 = 50.
              if (activity.leftTime == 0 && activity.rightTime == activity.videoDuration) {
                msg.arg1 = statistics.time * 100 / (int) activity.videoDuration;
              } else {
                msg.arg1 =
                        (statistics.time
                            * 100
                            / (int) (activity.rightTime - activity.leftTime));
              }
              activity.progressHandler.sendMessage(msg);
            }
          };
    }
    // The default zone's raw offset is subtracted so that a formatter working in that zone renders
    // these counts as elapsed time from 00:00, not shifted by the zone.
    long start = activity.leftTime - TimeZone.getDefault().getRawOffset();
    // The span length plus 100, used as the -t value: left 2000 and right 12000 give 10100 before
    // the offset adjustment.
    long end =
        activity.rightTime
            - activity.leftTime
            + 100
            - TimeZone.getDefault().getRawOffset();
    String start_time = activity.timestampFormat.format(start);
    String duration = activity.timestampFormat.format(end);
    // Each branch below treats the int returned by ViewStringHelper.appendAndHash, given the
    // command text and output path, as the command's return code.
    int rc = 0;
    // From Android 10 the command reads inputCopyPath, below it reads workPath; the other
    // arguments are built the same way.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
      // An untrimmed selection (0 to the full duration) leaves out -ss and -t, so the whole input
      // is encoded.
      if (activity.leftTime == 0 && activity.rightTime == activity.videoDuration) {
        rc =
            ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ")
                    .append(activity.inputCopyPath)
                    .append(" -s ")
                    .append(activity.outputSize)
                    .append(" -b ")
                    .append(activity.outputBitrate)
                    .append(" -r ")
                    .append(activity.frameRate)
                    .append(" "),
                activity.outputPath);
      } else {
        // A trimmed selection uses the same arguments followed by -ss with the start and -t with
        // the length, both formatted above.
        StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
        builder.append(activity.inputCopyPath);
        builder.append(" -s ");
        builder.append(activity.outputSize);
        builder.append(" -b ");
        builder.append(activity.outputBitrate);
        builder.append(" -r ");
        builder.append(activity.frameRate);
        ViewStringHelper.appendFourStrings(builder, " -ss ", start_time, " -t ", duration);
        rc =
            ViewStringHelper.appendAndHash(
                builder.append(" "), activity.outputPath);
      }
      // By this mapping 0 is success and 255 is a user cancel; any other code is only logged. The
      // UI step below stops for every non-zero code.
      if (rc == 0) {
        Log.i("ghost", "Command execution completed successfully.");
      } else if (rc == 255) {
        Log.i("ghost", "Command execution cancelled by user.");
      } else {
        Log.i(
            "ghost",
            String.format(
                "Command execution failed with rc=%d and the output below.",
                new Object[] {Integer.valueOf(rc)}));
      }
    } else {
      if (activity.leftTime == 0 && activity.rightTime == activity.videoDuration) {
        rc =
            ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ")
                    .append(activity.workPath)
                    .append(" -s ")
                    .append(activity.outputSize)
                    .append(" -b ")
                    .append(activity.outputBitrate)
                    .append(" -r ")
                    .append(activity.frameRate)
                    .append(" "),
                activity.outputPath);
      } else {
        StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
        builder.append(activity.workPath);
        builder.append(" -s ");
        builder.append(activity.outputSize);
        builder.append(" -b ");
        builder.append(activity.outputBitrate);
        builder.append(" -r ");
        builder.append(activity.frameRate);
        ViewStringHelper.appendFourStrings(builder, " -ss ", start_time, " -t ", duration);
        rc =
            ViewStringHelper.appendAndHash(
                builder.append(" "), activity.outputPath);
      }
      if (rc == 0) {
        Log.i("ghost", "Command execution completed successfully.");
      } else if (rc == 255) {
        Log.i("ghost", "Command execution cancelled by user.");
      } else {
        Log.i(
            "ghost",
            String.format(
                "Command execution failed with rc=%d and the output below.",
                new Object[] {Integer.valueOf(rc)}));
      }
    }
    // Clears the callback registered above so that later ffmpeg runs don't post into this
    // activity's handler.
    if (activity.videoDuration != 0) {
      Config.clearStatisticsCallback();
    }
    final int resultCode = rc;
    // Everything after the command runs on the UI thread, because it dismisses dialogs and starts
    // an activity.
    activity.runOnUiThread(
        new Runnable() {
          @Override
          public void run() {
            // With a zero duration the shared MediaUtils dialog is closed. Otherwise the
            // activity's own dialog is dismissed, ignoring any exception, and queued progress
            // messages are dropped so none arrive after the dialog is gone.
            if (activity.videoDuration == 0) {
              MediaUtils.dismissProgressDialog();
            } else {
              try {
                activity.progressDialog.dismiss();
              } catch (Exception exception) {
              }
              activity.progressHandler.removeCallbacksAndMessages(null);
            }
            // Any non-zero code leaves the screen as it is, with nothing published or shared.
            if (resultCode != 0) {
              return;
            }
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              String sharePath;
              // The copy goes to DCIM/Camera or DCIM/VideoEditor, depending on
              // StorageHelper.useCameraFolder(). Its name is Compressed_ plus the current time and
              // the activity's extension, and sharePath is the matching public path string.
              if (StorageHelper.useCameraFolder()) {
                String outputFileName = ViewStringHelper.newBuilderFrom("Compressed_")
                        .append(activity.fileNameFormat.format(new Date()))
                        .append(activity.extension)
                        .toString();
                StringBuilder CameraBuilder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, CameraBuilder);
                sharePath = ViewStringHelper.appendFourStrings(CameraBuilder, File.separator, "Camera", File.separator, outputFileName);
                MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, outputFileName, "Camera");
              } else {
                String outputFileName = ViewStringHelper.newBuilderFrom("Compressed_")
                        .append(activity.fileNameFormat.format(new Date()))
                        .append(activity.extension)
                        .toString();
                StringBuilder VideoEditorBuilder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, VideoEditorBuilder);
                sharePath = ViewStringHelper.appendFourStrings(VideoEditorBuilder, File.separator, "VideoEditor", File.separator, outputFileName);
                MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, outputFileName, "VideoEditor");
              }
              // The working input copy and the private output are deleted only after the copy into
              // the media store has been made, leaving the shared file as the only result.
              MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), sharePath);
              FileUtils.deleteFile(activity.inputCopyPath);
              FileUtils.deleteFile(activity.outputPath);
              // ShareActivity receives the public path; enter_from_camera is false for this flow.
              Intent intent = new Intent(activity, ShareActivity.class);
              intent.putExtra("extra_output", sharePath);
              intent.putExtra("enter_from_camera", false);
              activity.startActivity(intent);
              activity.overridePendingTransition(R.anim.activity_in, 0);
            } else {
              // Below Android 10 the output file itself is registered and shared in place; only
              // convertedPath is removed.
              FileUtils.deleteFile(activity.convertedPath);
              MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), activity.outputPath);
              Intent intent = new Intent(activity, ShareActivity.class);
              intent.putExtra("extra_output", activity.outputPath);
              intent.putExtra("enter_from_camera", false);
              activity.startActivity(intent);
              activity.overridePendingTransition(R.anim.activity_in, 0);
            }
          }
        });
  }
}
