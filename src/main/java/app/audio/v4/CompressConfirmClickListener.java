/*
 * Runs the audio compression once the user confirms a file name. It settles the name, shows a
 * progress dialog, and runs the conversion on a worker thread using the fragment's sample rate,
 * channel count and bitrate. The worker reports progress through the fragment's Handler. When the
 * command returns, it posts to the UI thread to copy or scan the result and delete the temp files.
 * Half a second later it closes the dialog, shows a toast, sets the reload flag on success and
 * resets the fragment's list and playback. Every step reads and writes fields on the shared
 * fragment, including the temp paths that PreparePathsRunnable fills in.
 */
package app.audio.v4;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.util.FileUtils;
import com.arthenica.mobileffmpeg.Config;

import java.io.File;

public class CompressConfirmClickListener implements View.OnClickListener {
  /**
   * Used instead of the typed name when the trimmed input is empty.
   */
  public final String defaultFileName;
  public final Dialog dialog;
  public final EditText fileNameInput;
  public final MusicCompressFragment fragment;

  public CompressConfirmClickListener(MusicCompressFragment fragment, Dialog dialog, EditText fileNameInput, String defaultFileName) {
    this.fragment = fragment;
    this.dialog = dialog;
    this.fileNameInput = fileNameInput;
    this.defaultFileName = defaultFileName;
  }

  @Override
  public void onClick(View view) {
    dialog.dismiss();
    // Example: "  my song " trims to "my song" and becomes "my_song"; blank input falls back to
    // defaultFileName. Only plain spaces are replaced, so other whitespace inside the name stays.
    fragment.fileName = fileNameInput.getText().toString().trim();
    if (TextUtils.isEmpty(fragment.fileName)) {
      fragment.fileName = defaultFileName;
    } else if (fragment.fileName.contains(" ")) {
      fragment.fileName = fragment.fileName.replace(" ", "_");
    }

    // Reset before the worker starts, because the UI-thread steps choose between copy, scan and
    // the success toast from this flag alone.
    fragment.compressSucceeded = false;
    // With a zero duration no percentage can be computed, so a generic MediaUtils progress dialog
    // is shown instead of the fragment's percentage dialog. The same test later decides which of
    // the two to dismiss.
    if (fragment.mediaPlayer.getDuration() == 0) {
      MediaUtils.showProgressDialog(fragment.getActivity(), Math.round(3000.0f), "Compressing music, please wait ...");
    } else {
      fragment.progressDialog.show();
    }
    // Captured on the UI thread before the worker starts, so the later callbacks use this
    // reference rather than calling getActivity() again, which returns null once the fragment is
    // detached.
    final android.app.Activity hostActivity = fragment.getActivity();
    new Thread(new Runnable() {
      @Override
      public void run() {
        if (fragment.mediaPlayer.getDuration() != 0) {
          // Installed only when the duration is nonzero, so the division below has a nonzero
          // divisor as of this check; it is cleared again after the command returns.
          Config.statisticsCallback = new app.ffmpeg.StatisticsCallback() {
            @Override
            public void apply(app.ffmpeg.Statistics statistics) {
              Message message = fragment.progressHandler.obtainMessage();
              message.what = 0;
              // Example: time 15000 against a duration of 60000 gives 15000 * 100 / 60000 = 25.
              // Integer division truncates, and the Handler clamps anything above 100.
              int time = statistics.time * 100 / fragment.mediaPlayer.getDuration();
              message.arg1 = time;
              fragment.progressHandler.sendMessage(message);
            }
          };
        }
        // Before Android Q the command writes straight into a public DCIM subfolder chosen by
        // StorageHelper.useCameraFolder(). From Q on it writes to tempOutputPath, and the result
        // is copied into the media store afterwards.
        int sdkInt = Build.VERSION.SDK_INT;
        if (sdkInt < Build.VERSION_CODES.Q) {
          if (StorageHelper.useCameraFolder()) {
            MusicCompressFragment musicCompressFragment = fragment;
            StringBuilder builder = new StringBuilder();
            ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
            String separator = File.separator;
            ViewStringHelper.appendThreeStrings(builder, separator, "Camera", separator);
            musicCompressFragment.outputPath = builder.append(fragment.fileName).append(fragment.audioExtension).toString();
          } else {
            MusicCompressFragment musicCompressFragment = fragment;
            StringBuilder builder = new StringBuilder();
            ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
            String separator = File.separator;
            ViewStringHelper.appendThreeStrings(builder, separator, "VideoEditor", separator);
            musicCompressFragment.outputPath = builder.append(fragment.fileName).append(fragment.audioExtension).toString();
          }
        }
        if (sdkInt >= Build.VERSION_CODES.Q) {
          // With the defaults the arguments read -y -i <tempInputPath> -ar 44100 -ac 1 -ab 128k,
          // with tempOutputPath passed to the helper. Its int result is read as a return code: 0
          // is success, 255 a user cancel, anything else a failure, and only 0 sets
          // compressSucceeded.
          int returnCode = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ").append(fragment.tempInputPath).append(" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channelCount).append(" -ab ").append(fragment.bitrate).append(" "), fragment.tempOutputPath);
          if (returnCode == 0) {
            fragment.compressSucceeded = true;
            Log.i("ghost", "Command execution completed successfully.");
          } else if (returnCode == 255) {
            Log.i("ghost", "Command execution cancelled by user.");
          } else {
            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
          }
        } else {
          // Same command and return-code handling, but reading inputPath and writing outputPath.
          int returnCode = ViewStringHelper.appendAndHash(ViewStringHelper.newBuilderFrom(" -y -i ").append(fragment.inputPath).append(" -ar ").append(fragment.sampleRate).append(" -ac ").append(fragment.channelCount).append(" -ab ").append(fragment.bitrate).append(" "), fragment.outputPath);
          if (returnCode == 0) {
            fragment.compressSucceeded = true;
            Log.i("ghost", "Command execution completed successfully.");
          } else if (returnCode == 255) {
            Log.i("ghost", "Command execution cancelled by user.");
          } else {
            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
          }
        }

        if (fragment.mediaPlayer.getDuration() != 0) {
          Config.clearStatisticsCallback();
        }
        // Dialogs, toasts and view posts must happen on the UI thread, so all the follow-up steps
        // are posted there.
        hostActivity.runOnUiThread(new Runnable() {
          @Override
          public void run() {
            // On Q and later, the scan path is built under the public Music folder with the chosen
            // subfolder and display name. copyFileToAudioMediaStore copies the temp output only
            // when the command succeeded.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
              String path;
              if (StorageHelper.useCameraFolder()) {
                String displayName = fragment.fileName + fragment.audioExtension;
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, builder);
                String separator = File.separator;
                path = ViewStringHelper.appendFourStrings(builder, separator, "Camera", separator, displayName);
                if (fragment.compressSucceeded) {
                  MediaUtils.copyFileToAudioMediaStore(hostActivity, fragment.tempOutputPath, displayName, "Camera");
                }
              } else {
                String displayName = fragment.fileName + fragment.audioExtension;
                StringBuilder builder = new StringBuilder();
                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, builder);
                String separator = File.separator;
                path = ViewStringHelper.appendFourStrings(builder, separator, "VideoEditor", separator, displayName);
                if (fragment.compressSucceeded) {
                  MediaUtils.copyFileToAudioMediaStore(hostActivity, fragment.tempOutputPath, displayName, "VideoEditor");
                }
              }
              // Both temp files are deleted whether or not the command succeeded; on success their
              // content has already been handed to the media store copy above.
              FileUtils.deleteFile(fragment.tempInputPath);
              FileUtils.deleteFile(fragment.tempOutputPath);
              if (fragment.compressSucceeded) {
                new MediaScanner(hostActivity.getApplicationContext(), path);
              }
            } else {
              // Before Q the temp file at tempPath is deleted and outputPath goes to the media
              // scanner.
              FileUtils.deleteFile(fragment.tempPath);
              new MediaScanner(hostActivity.getApplicationContext(), fragment.outputPath);
            }
            hostActivity.getWindow().getDecorView().postDelayed(new Runnable() {
              @Override
              public void run() {
                // The same zero-duration test as at the start picks which dialog to close.
                // Clearing the Handler's queue stops progress messages that are still pending from
                // updating the dialog after it is gone.
                if (fragment.mediaPlayer.getDuration() == 0) {
                  MediaUtils.dismissProgressDialog();
                } else {
                  try {
                    fragment.progressDialog.dismiss();
                  } catch (Exception ignored) {
                  }

                  fragment.progressHandler.removeCallbacksAndMessages(null);
                }

                if (fragment.compressSucceeded) {
                  // The flag makes reloadMusicIfNeeded below rescan the media store; on failure it
                  // is left as it was.
                  PreferenceManager.getDefaultSharedPreferences(hostActivity).edit().putBoolean("need_to_reload_music", true).apply();
                  ToastUtils.makeText(hostActivity, "Compressed music successfully", Toast.LENGTH_LONG).show();
                } else {
                  ToastUtils.makeText(hostActivity, "Compressed music unsuccessfully", Toast.LENGTH_LONG).show();
                }

                fragment.reloadMusicIfNeeded();
                fragment.resetPlaybackState();
              }
            }, 500L);
          }
        });
      }
    }).start();
  }
}
