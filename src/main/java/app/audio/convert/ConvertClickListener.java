/*
 * Runs an audio conversion when the user confirms the naming dialog. The click handler settles the
 * output name and shows a progress dialog. A worker thread then builds output paths and runs an
 * FFmpeg command, and the UI thread publishes the result and resets the fragment. All state lives
 * in public fields of MusicConvertFragment, so the format listeners must have set extension and
 * useMp3, and the input path fields must be filled, before this click arrives. Below Android Q the
 * output is written straight under DCIM. On Q and above FFmpeg writes a scoped temp file that is
 * then copied into the audio MediaStore and deleted.
 */
package app.audio.convert;

import android.app.Dialog;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Environment;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import app.util.FileUtils;
import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;
import app.media.MediaScanner;
import app.display.StorageHelper;

import java.io.File;

/**
 * Click handler for the confirm button of the naming dialog; each instance is bound to one dialog,
 * its text field and a fallback name.
 */
public class ConvertClickListener implements View.OnClickListener {
    public final MusicConvertFragment fragment;
    public final Dialog dialog;
    public final EditText nameInput;
    /**
     * Used as the output base name when the trimmed input is empty.
     */
    public final String defaultName;

    public ConvertClickListener(MusicConvertFragment fragment, Dialog dialog, EditText nameInput, String defaultName) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.defaultName = defaultName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // The name is stored on the fragment because the worker thread and the UI callbacks below
        // read fragment.fileName; e.g. "  my song " is trimmed to "my song" and then becomes
        // "my_song".
        fragment.fileName = nameInput.getText().toString().trim();
        if (TextUtils.isEmpty(fragment.fileName)) {
            fragment.fileName = defaultName;
        } else {
            if (fragment.fileName.contains(" ")) {
                fragment.fileName = fragment.fileName.replace(" ", "_");
            }
        }
        // Reset before the thread starts, so the final toast reports failure unless FFmpeg returns
        // 0 in this run.
        fragment.converted = false;
        // With a zero player duration no percent can be computed, so a MediaUtils dialog is shown
        // instead of fragment.progressDialog; the same test later picks which dialog to dismiss.
        if (fragment.player.getDuration() == 0) {
            MediaUtils.showProgressDialog(fragment.getActivity(), Math.round(3000.0F), "Converting music, please wait ...");
        } else {// 视频音乐转换弹出进度条
            fragment.progressDialog.show();
        }
        // Captured now, while the fragment is attached, for use from the worker thread and the
        // posted callbacks.
        final android.app.Activity activity = fragment.getActivity();
        // FFmpeg.execute returns only when the command ends, so the conversion runs off the UI
        // thread.
        new Thread(new Runnable() {
            public void run() {
                final int result;
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if(StorageHelper.useCameraFolder()){
                        // Below Q the output goes directly to a public DCIM subfolder, Camera or
                        // VideoEditor depending on StorageHelper.useCameraFolder(); e.g. "my_song"
                        // with ".ogg" gives .../DCIM/Camera/my_song.ogg.
                        fragment.legacyOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                + File.separator + "Camera" + File.separator
                                + fragment.fileName + fragment.extension;
                    }else {
                        fragment.legacyOutputPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getPath()
                                + File.separator + "VideoEditor" + File.separator
                                + fragment.fileName + fragment.extension;
                    }

                } else {
                    // The scoped output was named when the song was picked, before a format was
                    // chosen, so it takes the chosen extension here, e.g. ".../convert/output.ogg".
                    fragment.scopedOutputPath = new File(fragment.scopedOutputPath).getParent() + File.separator + "output" + fragment.extension;
                }
                if (fragment.player.getDuration() != 0) {// 时长不为 0 的视频才显示转换进度条
                    // Registered only when the duration is nonzero, which guards the division
                    // below; percent is integer math, e.g. time 45000 over a duration of 90000
                    // gives 50, and values above 100 are clamped by the fragment's handler.
                    Config.statisticsCallback = new app.ffmpeg.StatisticsCallback() {
                        @Override
                        public void apply(app.ffmpeg.Statistics statistics) {
                            // Progress goes through the fragment's handler as a message with what
                            // 0 rather than touching the dialog from this callback.
                            Message message = fragment.progressHandler.obtainMessage();
                            message.what = 0;
                            int percent = statistics.time * 100 / fragment.player.getDuration();
                            message.arg1 = percent;
                            fragment.progressHandler.sendMessage(message);
                        }
                    };
                }

                // On Q and above FFmpeg reads and writes the scoped temp paths; -y overwrites an
                // existing output, and for MP3 -vn drops any video stream while libmp3lame encodes
                // the audio. Without -c:a, FFmpeg picks the encoder from the output extension.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (fragment.useMp3) {
                        result = FFmpeg.execute(new String[]{"-y", "-i", fragment.scopedInputPath, "-vn", "-c:a", "libmp3lame", fragment.scopedOutputPath});
                    } else {
                        result = FFmpeg.execute(new String[]{"-y", "-i", fragment.scopedInputPath, fragment.scopedOutputPath});
                    }
                    // Only return code 0 sets converted; 255 is logged as a user cancel and any
                    // other code as a failure, and both leave converted false.
                    if (result == 0) {
                        fragment.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (result == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", result));
                    }
                } else {
                    // Same command shape as the scoped branch, but on the legacy input path and
                    // the DCIM output path built above.
                    if (fragment.useMp3) {
                        result = FFmpeg.execute(new String[]{"-y", "-i", fragment.inputPath, "-vn", "-c:a", "libmp3lame", fragment.legacyOutputPath});
                    } else {
                        result = FFmpeg.execute(new String[]{"-y", "-i", fragment.inputPath, fragment.legacyOutputPath});
                    }
                    if (result == 0) {
                        fragment.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (result == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", result));
                    }
                }
                // Cleared under the same duration test as its registration, so the global callback
                // does not keep posting to the handler on a later run.
                if (fragment.player.getDuration() != 0) {// 时长不为0的视频才显示转换进度条
                    Config.clearStatisticsCallback();
                }
                // Publishing, temp-file cleanup and dialog changes run on the UI thread once the
                // worker is done.
                activity.runOnUiThread(new Runnable() {
                    public void run() {
                        // Stays empty unless a Q-and-above conversion succeeded, and is only
                        // scanned in that case.
                        String finalPath = "";
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            if (fragment.converted) {
                                // finalPath names the file under the public Music folder in the
                                // same subfolder passed to copyFileToAudioMediaStore, so the
                                // scanner below is pointed at that file.
                                if(StorageHelper.useCameraFolder()){
                                    String outputFileName = fragment.fileName + fragment.extension;
                                    finalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()
                                            + File.separator + "Camera" + File.separator
                                            + outputFileName;
                                    MediaUtils.copyFileToAudioMediaStore(activity, fragment.scopedOutputPath, outputFileName, "Camera");
                                }else {
                                    String outputFileName = fragment.fileName + fragment.extension;
                                    finalPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getPath()
                                            + File.separator + "VideoEditor" + File.separator
                                            + outputFileName;
                                    MediaUtils.copyFileToAudioMediaStore(activity, fragment.scopedOutputPath, outputFileName, "VideoEditor");
                                }
                            }
                            // Both scoped temp files are deleted after the copy step,
                            // whether or not the conversion succeeded.
                            FileUtils.deleteFile(fragment.scopedInputPath);
                            FileUtils.deleteFile(fragment.scopedOutputPath);
                            if (fragment.converted) {
                                new MediaScanner(activity.getApplicationContext(), finalPath);
                            }
                        } else {
                            // Below Q only the temp input is removed; the DCIM output path is
                            // handed to MediaScanner so it can appear in the media library.
                            FileUtils.deleteFile(fragment.legacyTempPath);

                            new MediaScanner(activity.getApplicationContext(), fragment.legacyOutputPath);
                        }
                        // 延迟500毫秒
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            public void run() {
                                // Dismisses whichever dialog was shown at the start, chosen by the
                                // same zero-duration test; queued progress messages are dropped so
                                // none reach the dialog after it closes.
                                if (fragment.player.getDuration() == 0) {
                                    MediaUtils.dismissProgressDialog();
                                } else {
                                    // Exceptions from dismiss are ignored so the toast and the
                                    // reset below still run.
                                    try {
                                        fragment.progressDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    fragment.progressHandler.removeCallbacksAndMessages(null);
                                }
                                if (fragment.converted) {
                                    // The flag set here is read by reloadMusicIfNeeded just below,
                                    // which re-queries MediaStore so the new file shows in the
                                    // list and then clears the flag.
                                    SharedPreferences defaultSharedPreferences = PreferenceManager.getDefaultSharedPreferences(activity);
                                    defaultSharedPreferences.edit().putBoolean("need_to_reload_music", true).apply();
                                    ToastUtils.makeText(activity, "Converted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.makeText(activity, "Converted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }
                                fragment.reloadMusicIfNeeded();
                                // Stops any preview and clears the selection so the list starts
                                // fresh after a conversion.
                                fragment.resetPlayback();
                            }
                        }, 500L);
                    }
                });
            }
        }).start();
    }
}
