/*
 * Runs a named audio conversion when the name dialog is confirmed. The click normalizes the file
 * name, shows a progress indicator and starts a worker thread that calls FFmpeg and then hands the
 * finishing steps to the UI thread. All state is shared through fields on the editor fragment:
 * fileName, extension, useMp3, converted and the input/output paths. The scoped paths must already
 * be set before the click, because the worker reads them. On Android Q and above the output is
 * copied into the audio MediaStore; below Q FFmpeg writes straight into a public DCIM subfolder.
 */
package app.audio.convert;

import android.app.Activity;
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

import java.io.File;

import app.util.FileUtils;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.music.model.toast.ToastUtils;
import app.media.utils.MediaUtils;
import app.ffmpeg.Statistics;
import app.ffmpeg.StatisticsCallback;

/**
 * 类概述：audio转换点击监听器
 */
public class ConvertClickListener2 implements View.OnClickListener {
    /**
     * Fragment whose fields carry both the conversion settings and the result flag; they are
     * written here from the click thread, the worker thread and the UI thread.
     */
    public final MusicConvertFragment editor;
    public final Dialog dialog;
    public final EditText nameInput;
    /**
     * Fallback name used when the trimmed input is empty.
     */
    public final String defaultName;

    public ConvertClickListener2(MusicConvertFragment editor, Dialog dialog, EditText nameInput, String defaultName) {
        this.editor = editor;
        this.dialog = dialog;
        this.nameInput = nameInput;
        this.defaultName = defaultName;
    }

    @Override
    public void onClick(View view) {
        // The dialog is closed before any work starts, so only the progress indicator stays on
        // screen.
        dialog.dismiss();
        // Trimming first means input like "  song  " is stored as "song", and input of only spaces
        // counts as empty below.
        editor.fileName = nameInput.getText().toString().trim();

        if (TextUtils.isEmpty(editor.fileName)) {
            editor.fileName = defaultName;
        } else if (editor.fileName.contains(" ")) {
            editor.fileName = editor.fileName.replace(" ", "_");
        }

        // Cleared on every click so an earlier success cannot carry over; it becomes true only
        // when FFmpeg returns 0.
        editor.converted = false;

        // A zero duration gives no base for a percentage, so a dialog timed at 3000 ms is shown
        // instead of the progress dialog that the statistics callback drives.
        if (editor.player.getDuration() == 0) {
            int flashTime = Math.round(3000f);
            MediaUtils.showProgressDialog(editor.getActivity(), flashTime, "Converting music, please wait ...");
        } else {
            editor.progressDialog.show();
        }

        final Activity activity = editor.getActivity();
        // FFmpeg.execute blocks until the command ends, so the conversion runs off the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {

                // Below Q the target is built in public DCIM, for example DCIM/Camera/my_song.mp3
                // or DCIM/VideoEditor/my_song.mp3, depending on useCameraFolder.
                if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                    if (StorageHelper.useCameraFolder()) {
                        StringBuilder legacyOutputBuilder = new StringBuilder();
                        legacyOutputBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                        legacyOutputBuilder.append(File.separator).append("Camera").append(File.separator);
                        legacyOutputBuilder.append(editor.fileName).append(editor.extension);
                        editor.legacyOutputPath = legacyOutputBuilder.toString();
                    } else {
                        StringBuilder legacyOutputBuilder = new StringBuilder();
                        legacyOutputBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM));
                        legacyOutputBuilder.append(File.separator).append("VideoEditor").append(File.separator);
                        legacyOutputBuilder.append(editor.fileName).append(editor.extension);
                        editor.legacyOutputPath = legacyOutputBuilder.toString();
                    }
                }

                // Installed only for a nonzero duration, which keeps the division in the callback
                // from dividing by zero.
                if (editor.player.getDuration() != 0) {
                    Config.statisticsCallback = new StatisticsCallback() {
                        @Override
                        public void apply(Statistics statistics) {
                            Message msg = editor.progressHandler.obtainMessage();
                            msg.what = 0;
                            // Integer percentage: with time 45000 and duration 180000 this gives
                            // 45000*100/180000 = 25.
                            msg.arg1 = statistics.time * 100 / editor.player.getDuration();
                            editor.progressHandler.sendMessage(msg);
                        }
                    };
                }

                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    int rc;
                    // For MP3, -vn drops any video stream and libmp3lame encodes the audio;
                    // without those flags FFmpeg picks the codec from the output file's extension.
                    // -y overwrites an existing output file.
                    if (editor.useMp3) {
                        rc = FFmpeg.execute(new String[]{"-y", "-i", editor.scopedInputPath, "-vn", "-c:a", "libmp3lame", editor.scopedOutputPath});
                    } else {
                        rc = FFmpeg.execute(new String[]{"-y", "-i", editor.scopedInputPath, editor.scopedOutputPath});
                    }

                    // 0 marks success and is the only case that sets converted; 255 is logged as a
                    // user cancel, and any other code is logged as a failure.
                    if (rc == 0) {
                        editor.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                } else {
                    int rc;

                    // The legacy branch reads inputPath and writes to the DCIM path built above,
                    // not to the scoped files.
                    if (editor.useMp3) {
                        rc = FFmpeg.execute(new String[]{"-y", "-i", editor.inputPath, "-vn", "-c:a", "libmp3lame", editor.legacyOutputPath});
                    } else {
                        rc = FFmpeg.execute(new String[]{"-y", "-i", editor.inputPath, editor.legacyOutputPath});
                    }

                    if (rc == 0) {
                        editor.converted = true;
                        Log.i("ghost", "Command execution completed successfully.");
                    } else if (rc == 255) {
                        Log.i("ghost", "Command execution cancelled by user.");
                    } else {
                        Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                    }
                }

                // The callback is static FFmpeg config, so it is cleared here, under the same
                // duration test that installed it, before any later run.
                if (editor.player.getDuration() != 0) {
                    Config.clearStatisticsCallback();
                }

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            String mediaPath;

                            // mediaPath names Music/Camera/<name> or Music/VideoEditor/<name>, and
                            // the MediaStore copy uses the matching folder, but only when the
                            // conversion succeeded.
                            if (StorageHelper.useCameraFolder()) {
                                String mediaName = editor.fileName + editor.extension;

                                StringBuilder mediaBuilder = new StringBuilder();
                                mediaBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
                                mediaBuilder.append(File.separator).append("Camera").append(File.separator).append(mediaName);
                                mediaPath = mediaBuilder.toString();

                                if (editor.converted) {
                                    MediaUtils.copyFileToAudioMediaStore(activity, editor.scopedOutputPath, mediaName, "Camera");
                                }
                            } else {
                                String mediaName = editor.fileName + editor.extension;

                                StringBuilder mediaBuilder = new StringBuilder();
                                mediaBuilder.append(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC));
                                mediaBuilder.append(File.separator).append("VideoEditor").append(File.separator).append(mediaName);
                                mediaPath = mediaBuilder.toString();

                                if (editor.converted) {
                                    MediaUtils.copyFileToAudioMediaStore(activity, editor.scopedOutputPath, mediaName, "VideoEditor");
                                }
                            }

                            // Both scoped working files are deleted whether or not the conversion
                            // succeeded.
                            FileUtils.deleteFile(editor.scopedInputPath);
                            FileUtils.deleteFile(editor.scopedOutputPath);

                            if (editor.converted) {
                                new MediaScanner(activity.getApplicationContext(), mediaPath);
                            }
                        } else {
                            // Below Q only the temp file is removed, and the DCIM output is
                            // scanned even when converted is false.
                            FileUtils.deleteFile(editor.legacyTempPath);
                            new MediaScanner(activity.getApplicationContext(), editor.legacyOutputPath);
                        }

                        // The dialog dismissal and result toast run 500 ms later.
                        activity.getWindow().getDecorView().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // Closes whichever indicator was opened for the same duration test
                                // at the start of the click.
                                if (editor.player.getDuration() == 0) {
                                    MediaUtils.dismissProgressDialog();
                                } else {
                                    // 进度条处理
                                    try {
                                        // Any exception from dismiss is ignored so the handler
                                        // cleanup and result handling still run.
                                        editor.progressDialog.dismiss();
                                    } catch (Exception e) {
                                    }
                                    // Drops queued progress messages so no update arrives after
                                    // the dialog is gone.
                                    editor.progressHandler.removeCallbacksAndMessages(null);
                                }
                                // 弹出Toast提示框
                                if (editor.converted) {
                                    // The reload flag is saved before reloadMusicIfNeeded is
                                    // called, and only on success.
                                    SharedPreferences.Editor preferencesEditor = PreferenceManager.getDefaultSharedPreferences(activity).edit();
                                    preferencesEditor.putBoolean("need_to_reload_music", true).apply();
                                    ToastUtils.makeText(activity, "Converted music successfully", Toast.LENGTH_LONG).show();
                                } else {
                                    ToastUtils.makeText(activity, "Converted music unsuccessfully", Toast.LENGTH_LONG).show();
                                }

                                // Reload and playback reset run after both success and failure.
                                editor.reloadMusicIfNeeded();
                                editor.resetPlayback();
                            }
                        }, 500);
                    }
                });
            }
        }).start();
    }
}
