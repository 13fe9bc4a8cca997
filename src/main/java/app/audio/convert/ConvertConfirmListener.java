/*
 * Runs an audio conversion once the user confirms the name dialog. onClick settles the output name
 * on the UI thread and shows a progress or wait dialog. It then starts a worker thread that builds
 * the output path and runs FFmpeg, and through runOnUiThread saves or scans the result and reports
 * it 500 ms later. State is shared with the host fragment: useMp3 and extension come from the
 * folder click listeners, the player duration steers progress, and fileName, converted and the
 * legacy output path are written here. The FFmpeg statistics callback is global in Config, so it
 * is set before the command and cleared after it.
 */
package app.audio.convert;

import android.app.Activity;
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

import app.util.FileUtils;
import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;
import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.music.model.toast.ToastUtils;
import app.media.utils.MediaUtils;

import com.arthenica.mobileffmpeg.Config;
import com.arthenica.mobileffmpeg.FFmpeg;

import java.io.File;

public class ConvertConfirmListener implements View.OnClickListener {
    public final MusicConvertFragment host;
    public final Dialog dialog;
    public final EditText input;
    public final String defaultName;

    public ConvertConfirmListener(MusicConvertFragment host, Dialog dialog, EditText input, String defaultName) {
        this.host = host;
        this.dialog = dialog;
        this.input = input;
        this.defaultName = defaultName;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        // fileName is written on the UI thread before the worker starts, so the worker and the
        // later UI steps all read the settled name.
        host.fileName = input.getText().toString().trim();
        // A name that is empty after trimming falls back to defaultName; otherwise every space
        // becomes an underscore, so " my song " becomes "my_song", while other whitespace inside
        // the name is kept.
        if (TextUtils.isEmpty(host.fileName)) {
            host.fileName = this.defaultName;
        } else {
            if (host.fileName.contains(" ")) {
                host.fileName = host.fileName.replace(" ", "_");
            }
        }
        // converted is reset so a result from an earlier run cannot steer this run's save, scan
        // and toast; only a return code of 0 sets it true.
        host.converted = false;

        // Without a known duration no progress can be shown, so a plain wait dialog is used
        if (host.player.getDuration() != 0) {
            host.progressDialog.show();
        } else {
            MediaUtils.showProgressDialog(host.getActivity(), Math.round(3000), "Converting music, please wait ...");
        }

        // The activity is captured here on the UI thread; the worker and the delayed runnable use
        // this reference instead of asking the fragment again.
        final Activity activity = host.getActivity();
        (new Thread(new Runnable() {
            @Override
            public void run() {
                // Before Android 10 the output is written directly into the public DCIM folder
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    // useCameraFolder picks the Camera subfolder, otherwise VideoEditor, giving
                    // DCIM/<folder>/<fileName><extension>; with my_song and .mp3 the path ends in
                    // Camera/my_song.mp3.
                    if (StorageHelper.useCameraFolder()) {
                        StringBuilder builder = new StringBuilder();
                        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        ViewStringHelper.appendThreeValues(builder, separator, "Camera", separator);
                        host.legacyOutputPath = builder.append(host.fileName).append(host.extension).toString();
                    } else {
                        StringBuilder builder = new StringBuilder();
                        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
                        String separator = File.separator;
                        ViewStringHelper.appendThreeValues(builder, separator, "VideoEditor", separator);
                        host.legacyOutputPath = builder.append(host.fileName).append(host.extension).toString();
                    }
                }
                // Progress messages use what 0 and carry a percentage in arg1; they are posted
                // only with a non-zero duration, which keeps the division below from dividing by
                // zero.
                if (host.player.getDuration() != 0) {
                    Config.statisticsCallback = new StatisticsCallback() {
                        @Override
                        public void apply(Statistics statistics) {
                            Message msgProgress = host.progressHandler.obtainMessage();
                            msgProgress.what = 0;
                            // Whole percent of encoded time over the player duration, truncated:
                            // time 1500 against a duration of 6000 gives 25.
                            msgProgress.arg1 = statistics.time * 100 / host.player.getDuration();
                            host.progressHandler.sendMessage(msgProgress);
                        }
                    };
                }

                int returnCode;
                // On Android 10 and later FFmpeg reads and writes the scoped paths; earlier
                // versions read inputPath and write the DCIM path built above.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    if (host.useMp3) {
                        // For MP3, -vn drops any video stream and -c:a libmp3lame encodes the
                        // audio with LAME; for the other formats FFmpeg picks format and codec
                        // from the output extension. -y overwrites an existing output.
                        returnCode = FFmpeg.execute(new String[]{"-y", "-i", host.scopedInputPath, "-vn", "-c:a", "libmp3lame", host.scopedOutputPath});
                    } else {
                        returnCode = FFmpeg.execute(new String[]{"-y", "-i", host.scopedInputPath, host.scopedOutputPath});
                    }

                    // Only return code 0 marks the conversion done; 255 is logged as a cancel and
                    // any other code as a failure, both leaving converted false.
                    if (returnCode == 0) {
                        host.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (returnCode == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
                    }
                } else {
                    if (host.useMp3) {
                        returnCode = FFmpeg.execute(new String[]{"-y", "-i", host.inputPath, "-vn", "-c:a", "libmp3lame", host.legacyOutputPath});
                    } else {
                        returnCode = FFmpeg.execute(new String[]{"-y", "-i", host.inputPath, host.legacyOutputPath});
                    }

                    if (returnCode == 0) {
                        host.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (returnCode == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", returnCode));
                    }
                }

                // Clearing the global callback keeps later FFmpeg runs from posting into this
                // host's progress handler.
                if (host.player.getDuration() != 0) {
                    Config.clearStatisticsCallback();
                }
                // Saving, deleting and scanning run on the UI thread once the command has
                // returned; on Android 10 and later the copy and scan happen only after success.
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        String convertedUri;
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            // extName is the public file name, such as my_song.mp3, used both for
                            // the MediaStore copy and for the path handed to the scanner.
                            String extName = new StringBuilder()
                                    .append(host.fileName)
                                    .append(host.extension)
                                    .toString();
                            // The converted file is copied into the public music folder, then the temporary files are removed
                            if (StorageHelper.useCameraFolder()) {
                                StringBuilder builder = new StringBuilder();
                                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, builder);
                                String separator = File.separator;
                                convertedUri = ViewStringHelper.appendFourStrings(builder, separator, "Camera", separator, extName);
                                if (host.converted) {
                                    MediaUtils.copyFileToAudioMediaStore(activity, host.scopedOutputPath, extName, "Camera");
                                }
                            } else {
                                StringBuilder builder = new StringBuilder();
                                ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_MUSIC, builder);
                                String separator = File.separator;
                                convertedUri = ViewStringHelper.appendFourStrings(builder, separator, "VideoEditor", separator, extName);
                                if (host.converted) {
                                    MediaUtils.copyFileToAudioMediaStore(activity, host.scopedOutputPath, extName, "VideoEditor");
                                }
                            }
                            // Both scoped files are deleted whether or not the conversion
                            // succeeded; on success the copy above has already run.
                            FileUtils.deleteFile(host.scopedInputPath);
                            FileUtils.deleteFile(host.scopedOutputPath);
                            if (host.converted) {
                                new MediaScanner(activity.getApplicationContext(), convertedUri);
                            }
                        } else {
                            // Before Android 10 the temporary input is deleted and the DCIM output
                            // is scanned without checking converted.
                            FileUtils.deleteFile(host.legacyTempPath);
                            new MediaScanner(activity.getApplicationContext(), host.legacyOutputPath);
                        }

                        // Dismissal and the result toast run 500 ms later on the decor view's
                        // queue, after the save and scan steps above.
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // The dialog closed must match the one opened in onClick, chosen
                                // by the same duration test; removing pending messages stops
                                // queued progress updates from reaching the dismissed dialog.
                                if (host.player.getDuration() == 0) {
                                    MediaUtils.dismissProgressDialog();
                                } else {
                                    try {
                                        host.progressDialog.dismiss();
                                    } catch (Exception ignored) {
                                    }
                                    host.progressHandler.removeCallbacksAndMessages(null);
                                }
                                // On success need_to_reload_music is stored in the default shared
                                // preferences before reloadMusicIfNeeded and then resetPlayback
                                // are called.
                                if (host.converted) {
                                    PreferenceManager.getDefaultSharedPreferences(activity)
                                            .edit()
                                            .putBoolean("need_to_reload_music", true)
                                            .apply();
                                    ToastUtils.makeText(activity, "Converted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.makeText(activity, "Converted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }
                                host.reloadMusicIfNeeded();
                                host.resetPlayback();
                            }
                        }, 500);
                    }
                });
            }
        })).start();
    }
}
