/*
 * Re-encodes a video with a chosen bitrate and frame rate on a worker thread and hands the result
 * to the share screen. run sets the global FFmpeg statistics callback when a duration is known,
 * runs the command through ViewStringHelper.appendAndHash, then clears the callback. On the UI
 * thread it closes the progress dialog. Only on return code 0 does it save the output, add it to
 * the media store and start ShareActivity.
 */
package app.audio.convert;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.util.Log;

import app.util.FileUtils;
import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;
import app.helper.ViewStringHelper;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;

import com.arthenica.mobileffmpeg.Config;
import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.TransVideoActivity;

import java.io.File;

public class VideoTranscodeTask implements Runnable {
    public final TransVideoActivity activity;
    /**
     * bitrate and frameRate are appended unchanged after -b:v and -r; FFmpeg reads a plain -b:v
     * number as bits per second.
     */
    public final int bitrate;
    public final int frameRate;

    public VideoTranscodeTask(TransVideoActivity activity, int bitrate, int frameRate) {
        this.activity = activity;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    @Override
    public void run() {
        // Progress is reported only with a non-zero computedDuration, which also keeps the
        // callback's division from dividing by zero.
        if (activity.computedDuration != 0) {
            Config.statisticsCallback = new StatisticsCallback() {
                @Override
                public void apply(Statistics statistics) {
                    Message msgProgress = activity.progressHandler.obtainMessage();
                    msgProgress.what = 0;
                    // computedDuration is cast to int before dividing; a time of 2000 against a
                    // duration of 8000 gives arg1 25, truncated to a whole percent.
                    msgProgress.arg1 = statistics.time *100 / (int) activity.computedDuration;
                    activity.progressHandler.sendMessage(msgProgress);
                }
            };
        }

        int returnCode;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // The arguments are -y -i <inputPath> -s <tempLabel> -b:v <bitrate> -r <frameRate>,
            // with outputPath passed separately; -s sets the frame size and -r the frame rate, and
            // the int result is read as FFmpeg's return code.
            returnCode = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ")
                    .append(activity.inputPath)
                    .append(" -s ")
                    .append(activity.tempLabel)
                    .append(" -b:v ")
                    .append(bitrate)
                    .append(" -r ")
                    .append(frameRate)
                    .append(" "), activity.outputPath);

            if (returnCode == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (returnCode == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
            }
        } else {
            // Before Android 10 the same arguments read sourcePath and the output goes to tempName
            // instead of the scoped paths.
            returnCode = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ")
                    .append(activity.sourcePath)
                    .append(" -s ")
                    .append(activity.tempLabel)
                    .append(" -b:v ")
                    .append(bitrate)
                    .append(" -r ")
                    .append(frameRate)
                    .append(" "), activity.tempName);

            if (returnCode == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (returnCode == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
            }
        }

        // The callback lives in the global Config, so clearing it keeps later FFmpeg runs from
        // posting into this activity's handler.
        if (activity.computedDuration != 0) {
            Config.clearStatisticsCallback();
        }

        final int finalReturnCode = returnCode;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The dialog dismissed mirrors the duration test above: the shared wait dialog
                // when no duration was known, otherwise the activity's progress dialog and its
                // queued progress messages.
                if (activity.computedDuration == 0) {
                    MediaUtils.dismissProgressDialog();
                } else {
                    try {
                        activity.progressDialog.dismiss();
                    } catch (Exception ignored) {
                    }
                    activity.progressHandler.removeCallbacksAndMessages(null);
                }
                // On any non-zero code the task ends once the dialog is closed: nothing is copied,
                // deleted or shared.
                if (finalReturnCode != 0) {
                    return;
                }
                String savedPath;
                // On Android 10+ the result is copied into the public DCIM folder before sharing
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // The file is named <baseName>.mp4 under DCIM/Camera or DCIM/VideoEditor,
                    // depending on useCameraFolder; savedPath is that public path, used for the
                    // media store entry and sent to ShareActivity as extra_output.
                    if (StorageHelper.useCameraFolder()) {
                        String newName = ViewStringHelper.appendStringString(new StringBuilder(), activity.baseName, ".mp4");
                        StringBuilder builder = new StringBuilder();
                        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        savedPath = ViewStringHelper.appendFourStrings(builder, separator, "Camera", separator, newName);
                        MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, newName, "Camera");
                    } else {
                        String newName = ViewStringHelper.appendStringString(new StringBuilder(), activity.baseName, ".mp4");
                        StringBuilder builder = new StringBuilder();
                        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        savedPath = ViewStringHelper.appendFourStrings(builder, separator, "VideoEditor", separator, newName);
                        MediaUtils.copyFileToVideoMediaStore(activity, activity.outputPath, newName, "VideoEditor");
                    }
                    MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), savedPath);
                    // Both scoped working files are deleted only after the copy into the media
                    // store.
                    FileUtils.deleteFile(activity.inputPath);
                    FileUtils.deleteFile(activity.outputPath);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", savedPath);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } else {
                    // Before Android 10 the encoded file stays at tempName, so only transCopyPath
                    // is deleted, and tempName is registered and shared.
                    FileUtils.deleteFile(activity.transCopyPath);
                    MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), activity.tempName);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", activity.tempName);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }
}
