/*
 * Builds an ffmpeg argument string from RecordVideoTrimActivity's trim range, size, bitrate and
 * frame rate on the calling thread, sending percent progress through the activity's
 * progressHandler while a statistics callback is set. The returned code decides the rest: 0 on API
 * 29 and later copies the result into a DCIM subfolder through MediaStore and deletes both working
 * files; on older versions it deletes renamedPath and registers outputPath. Either way
 * ShareActivity receives the final path. A non-zero code only closes the progress dialog.
 */
package app.video.editor.feature.screenrecord;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import app.display.StorageHelper;
import app.helper.ViewStringHelper;

import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.screenrecord.RecordVideoTrimActivity;

import app.media.utils.MediaUtils;

import java.io.File;
import java.util.Date;
import java.util.TimeZone;
import com.blankj.utilcode.util.FileUtils;

/**
 * Runs ffmpeg to re-encode or trim the input, then on the UI thread, when ffmpeg succeeded,
 * publishes the result and opens ShareActivity.
 */
public class VideoTrimTask implements Runnable {

    /**
     * Source of every input (paths, trim positions in ms, formats, progress UI); read on the
     * worker thread and again on the UI thread.
     */
    public final RecordVideoTrimActivity activity;

    public VideoTrimTask(RecordVideoTrimActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {

        int rc;
        // A zero duration means no statistics callback, and the UI step below closes MediaUtils'
        // progress dialog instead of activity.progressDialog.
        if (activity.mediaDurationMs != 0) {
            // Config.statisticsCallback is a static field, so this one callback serves the whole
            // process until it is cleared below.
            Config.statisticsCallback = new StatisticsCallback() {
                @Override
                public void apply(Statistics newStatistics) {
                    Message message = activity.progressHandler.obtainMessage();
                    message.what = 0;
                    // Percent = processed time × 100 / length to encode. Example: time 3000 over a
                    // 12000 ms range gives arg1 = 25. For the whole file the length is
                    // mediaDurationMs, which then equals the range length.
                    if (activity.trimStartPosition == 0) {
                        if (activity.trimEndPosition == activity.mediaDurationMs) {
                            message.arg1 = (newStatistics.time * 100) / (int) activity.mediaDurationMs;
                        } else {
                            message.arg1 =
                                    (newStatistics.time * 100) / (int) (activity.trimEndPosition - activity.trimStartPosition);
                        }
                    } else {
                        message.arg1 =
                                (newStatistics.time * 100) / (int) (activity.trimEndPosition - activity.trimStartPosition);
                    }
                    activity.progressHandler.sendMessage(message);
                }
            };
        }
        // Both values have the default zone's raw offset taken off before formatting with
        // timestampFormat. Example: start 2000 and end 7000 give a length of 5100 ms before the
        // offset, the trimmed range plus 100 ms.
        long startMs = activity.trimStartPosition - TimeZone.getDefault().getRawOffset();
        long endMs = activity.trimEndPosition - activity.trimStartPosition + 100 - TimeZone.getDefault().getRawOffset();
        String timeStart = activity.timestampFormat.format(startMs);
        String timeEnd = activity.timestampFormat.format(endMs);
        // From API 29 on the paths come from inputPath and outputPath; older versions read
        // mediaPath.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {

            // The whole range re-encodes the whole file and leaves out -ss and -t.
            if (activity.trimStartPosition == 0 && activity.trimEndPosition == activity.mediaDurationMs) {
                // After the " -y -i " start the builder gets the input, -s size, -b bitrate, -r
                // frame rate and a space; -y lets ffmpeg overwrite an existing output.
                StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
                builder.append(activity.inputPath);
                builder.append(" -s ").append(activity.outputSize);
                builder.append(" -b ").append(activity.outputBitrate);
                builder.append(" -r ").append(activity.frameRate);
                builder.append(" ");
                // appendAndHash receives the builder and the output path; its int result is the rc
                // tested by the logging and by the UI step.
                rc = ViewStringHelper.appendAndHash(builder, activity.outputPath);
            } else {
                StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
                builder.append(activity.inputPath);
                builder.append(" -s ").append(activity.outputSize);
                builder.append(" -b ").append(activity.outputBitrate);
                builder.append(" -r ").append(activity.frameRate);
                // -ss sets the start and -t a duration, so timeEnd carries the clip length, not
                // the end position.
                builder.append(" -ss ").append(timeStart).append(" -t ").append(timeEnd);
                builder.append(" ");
                rc = ViewStringHelper.appendAndHash(builder, activity.outputPath);
            }
            // 255 is logged as a user cancel; any other non-zero value as a failure.
            if (rc == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost",
                        String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        } else {

            // The same two command shapes as above, with mediaPath as the input.
            if (activity.trimStartPosition == 0 && activity.trimEndPosition == activity.mediaDurationMs) {
                StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
                builder.append(activity.mediaPath);
                builder.append(" -s ").append(activity.outputSize);
                builder.append(" -b ").append(activity.outputBitrate);
                builder.append(" -r ").append(activity.frameRate);
                builder.append(" ");
                rc = ViewStringHelper.appendAndHash(builder, activity.outputPath);
            } else {
                StringBuilder builder = ViewStringHelper.newBuilderFrom(" -y -i ");
                builder.append(activity.mediaPath);
                builder.append(" -s ").append(activity.outputSize);
                builder.append(" -b ").append(activity.outputBitrate);
                builder.append(" -r ").append(activity.frameRate);
                builder.append(" -ss ").append(timeStart).append(" -t ").append(timeEnd);
                builder.append(" ");
                rc = ViewStringHelper.appendAndHash(builder, activity.outputPath);
            }
            if (rc == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost",
                        String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        }
        // Cleared after the run so no later ffmpeg call keeps posting progress to this activity's
        // handler.
        if (activity.mediaDurationMs != 0) {
            Config.clearStatisticsCallback();
        }
        final int resultCode = rc;
        // View and activity work after the run goes to the UI thread; resultCode is a final copy
        // of rc for the inner class.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (activity.mediaDurationMs == 0) {
                    MediaUtils.dismissProgressDialog();
                } else {
                    // Exceptions from dismiss are ignored; removeCallbacksAndMessages(null) drops
                    // every queued progress message so none arrive after the close.
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception e) {
                    }
                    activity.progressHandler.removeCallbacksAndMessages(null);
                }
                // On failure the dialogs are closed but nothing is copied, registered or deleted.
                if (resultCode != 0) {
                    return;
                }
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    String outputFile;
                    // The name is "Video_VID_" plus fileNameFormat of now plus extension; the same
                    // name is used for the MediaStore copy and for the DCIM path passed on.
                    if (StorageHelper.useCameraFolder()) {
                        String filename =
                                ViewStringHelper.newBuilderFrom("Video_VID_").append(activity.fileNameFormat
                                        .format(new Date())).append(activity.extension).toString();
                        StringBuilder builder = new StringBuilder();
                        builder.append(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath());
                        builder.append(File.separator).append("Camera").append(File.separator).append(filename);
                        outputFile = builder.toString();
                        // The copy runs before the deletes below, which remove outputPath, the
                        // copy's source.
                        MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, filename, "Camera");
                    } else {
                        String filename =
                                ViewStringHelper.newBuilderFrom("Video_VID_").append(activity.fileNameFormat
                                        .format(new Date())).append(activity.extension).toString();
                        StringBuilder builder = new StringBuilder();
                        builder.append(Environment.getExternalStoragePublicDirectory(
                                Environment.DIRECTORY_DCIM).getAbsolutePath())
                                .append(File.separator).append("VideoEditor")
                                .append(File.separator).append(filename);
                        outputFile = builder.toString();
                        MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, filename, "VideoEditor");
                    }

                    // outputFile is the DCIM path built above, not outputPath, so the insert and
                    // the share screen both refer to the copied file.
                    MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), outputFile);
                    FileUtils.delete(activity.inputPath);
                    FileUtils.delete(activity.outputPath);

                    Intent shareIntent = new Intent(activity, ShareActivity.class);
                    shareIntent.putExtra("extra_output", outputFile);
                    shareIntent.putExtra("enter_from_camera", false);
                    activity.startActivity(shareIntent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } else {
                    // Before API 29 the result stays at outputPath, so only renamedPath is deleted
                    // before the output is registered and shared.
                    FileUtils.delete(activity.renamedPath);
                    MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), activity.outputPath);

                    Intent shareIntent = new Intent(activity, ShareActivity.class);
                    shareIntent.putExtra("extra_output", activity.outputPath);
                    shareIntent.putExtra("enter_from_camera", false);
                    activity.startActivity(shareIntent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }
}
