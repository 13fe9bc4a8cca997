/*
 * Runs an FFmpeg trim of the crop screen's audio on a background thread and returns the result to
 * the caller. A tap first rejects ranges shorter than 500 ms, then pauses the player and shows a
 * progress dialog. The worker builds a "-ss start -t length" command, runs it, and records success
 * in isInitialized. Back on the UI thread, the dialog is closed and a toast reports the outcome.
 * After 500 ms the activity returns RESULT_OK with the output path, or RESULT_CANCELED, and
 * finishes.
 */
package app.music;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Message;
import android.util.Log;
import android.view.View;

import com.arthenica.mobileffmpeg.Config;
import com.ralrorex.photomovie.crop.MusicCropActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.TimeZone;

import android.widget.Toast;
import app.music.model.toast.ToastUtils;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

public class TrimClickListener implements View.OnClickListener {
    public final MusicCropActivity activity;

    public TrimClickListener(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // For example, startTime 1000 and endTime 1400 give 400, which is under 500, so only the
        // toast appears and no trim runs.
        if (activity.trimState.endTime - activity.trimState.startTime < 500L) {
            ToastUtils.makeText(activity, "Leave at least 0.5s on both sides", Toast.LENGTH_SHORT).show();
        } else {
            activity.isUpdating = false;
            activity.trimState.player.pause();
            // isInitialized is cleared here and set again only on return code 0; the UI step at
            // the end reads it to choose the toast and the result.
            activity.isInitialized = false;
            // With a zero duration no percentage can be computed, so MediaUtils shows its own
            // dialog. Otherwise activity.progressDialog is shown, which pairs with the progress
            // messages sent to volumeHandler below.
            if (activity.trimState.duration == 0) MediaUtils.showProgressDialog(activity, Math.round(1500f), "Triming music, please wait ...");
            else activity.progressDialog.show();
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (activity.trimState.duration != 0) {
                        // The statistics callback is installed only when duration is nonzero,
                        // which keeps the division on the arg1 line from dividing by zero.
                        Config.statisticsCallback = new app.ffmpeg.StatisticsCallback() {
                            @Override
                            public void apply(app.ffmpeg.Statistics statistics) {
                                Message message = activity.volumeHandler.obtainMessage();
                                message.what = 0;
                                // For example, a statistics time of 3000 over a duration of 12000
                                // gives arg1 = 300000 / 12000 = 25.
                                message.arg1 = (statistics.time * 100) / (int) activity.trimState.duration;
                                activity.volumeHandler.sendMessage(message);
                            }
                        };
                    }
                    int trimCode;
                    // offsets are formatted as clock times, so the local zone offset is removed first
                    long startTimeAlignUTC = activity.stiTime - TimeZone.getDefault().getRawOffset();
                    // The length is endTime minus stiTime plus 100. For example, stiTime 5000 and
                    // endTime 12000 give 7100 before the zone offset is subtracted, while the
                    // start uses stiTime alone.
                    long endTimeAlignUTC = (activity.endTime - activity.stiTime + 100L) - TimeZone.getDefault().getRawOffset();
                    String startTimeAlignUTCString = activity.timeFormat.format(startTimeAlignUTC);
                    String endTimeAlignUTCString = activity.timeFormat.format(endTimeAlignUTC);
                    // From API 29 the command reads inputCopyPath; earlier versions read
                    // inputPath. The two branches are otherwise the same.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        StringBuilder cmdMIII = ViewStringHelper.newBuilderFrom(" -y -i ");
                        ViewStringHelper.appendFourStrings(
                                cmdMIII,
                                activity.inputCopyPath,
                                " -ss ",
                                startTimeAlignUTCString,
                                " -t "
                        );
                        // This completes the command as " -y -i <input> -ss <start> -t <length>
                        // <output>". appendAndHash's int result is then treated as the return
                        // code: 0 is success, 255 is a cancel, and any other value is a failure.
                        trimCode = ViewStringHelper.appendAndHash(cmdMIII.append(endTimeAlignUTCString).append(" "), activity.outputPath);
                        if (trimCode == 0) {
                            activity.isInitialized = true;
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (trimCode == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", trimCode));
                        }
                    } else {
                        StringBuilder cmdMIII = ViewStringHelper.newBuilderFrom(" -y -i ");
                        ViewStringHelper.appendFourStrings(
                                cmdMIII,
                                activity.inputPath,
                                " -ss ",
                                startTimeAlignUTCString,
                                " -t "
                        );
                        trimCode = ViewStringHelper.appendAndHash(cmdMIII.append(endTimeAlignUTCString).append(" "), activity.outputPath);
                        if (trimCode == 0) {
                            activity.isInitialized = true;
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (trimCode == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", trimCode));
                        }
                    }
                    // Removing the callback stops later FFmpeg runs from posting progress into
                    // this activity's handler.
                    if (activity.trimState.duration != 0) Config.clearStatisticsCallback();
                    // The dialog, the toasts and finish() all touch the UI, so they are posted to
                    // the main thread.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (activity.trimState.duration == 0) MediaUtils.dismissProgressDialog();
                            else {
                                // Any failure while dismissing the dialog is swallowed, so the
                                // toast and the result still follow.
                                try {
                                    activity.progressDialog.dismiss();
                                } catch (Exception e) {
                                }
                                // Progress messages still queued on volumeHandler are dropped, so
                                // none arrive after the dialog is gone.
                                activity.volumeHandler.removeCallbacksAndMessages(null);
                            }
                            if (activity.isInitialized) {
                                ToastUtils.makeText(activity, "Trimed music successfully", Toast.LENGTH_LONG).show();
                            } else {
                                ToastUtils.makeText(activity, "Trimed music unsuccessfully", Toast.LENGTH_LONG).show();
                            }

                            // The screen stays up for 500 ms after the toast. It then returns the
                            // output path under the same "music_crop_output_path" key that
                            // ConfirmClickListener uses, or RESULT_CANCELED when the trim failed.
                            activity.getWindow().getDecorView().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    Intent intent = new Intent();
                                    if (activity.isInitialized) {
                                        intent.putExtra("music_crop_output_path", activity.outputPath);
                                        activity.setResult(Activity.RESULT_OK, intent);
                                    } else {
                                        activity.setResult(Activity.RESULT_CANCELED);
                                    }
                                    activity.finish();
                                    activity.overridePendingTransition(0, R.anim.activity_out);
                                }
                            }, 500L);

                        }
                    });
                }
            }).start();
        }
    }
}
