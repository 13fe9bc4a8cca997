/*
 * Handles a finished file download: reads the downloaded video's size, then re-encodes it on a new
 * thread using an output size, bitrate and frame rate taken from the constructor values. The file
 * path is handed to the thread through activity.videoTitle, and the computed size is stored in
 * activity.savePath before the command is built from it. Output goes to tempFilePath on Android Q
 * and later and to fileName before that. Unreadable metadata or a non-zero return code goes
 * through notifyFailure. On success the downloaded source is deleted and ShareActivity opens with
 * the final path.
 */
package app.download.ui;

import android.content.Intent;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.os.Environment;
import android.util.Log;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import lombok.SneakyThrows;
import shared.text.BuilderHelper;
import app.util.FileUtils;
import com.lzy.okgo.callback.FileCallback;
import com.lzy.okgo.model.Response;

import java.io.File;
import androidx.core.content.ContextCompat;

public class DownloadFileCallback extends FileCallback {

    private final DownloadActivity activity;
    /**
     * Pixel length given to the shorter side of the output; the longer side is scaled to keep the
     * aspect ratio.
     */
    private final int maxSide;
    /**
     * Value placed after -b:v in the command.
     */
    private final int bitrate;
    /**
     * Value placed after -r in the command.
     */
    private final int frameRate;

    /**
     * url and destPath go unchanged to the FileCallback super constructor; the other values are
     * kept for the re-encode.
     */
    public DownloadFileCallback(DownloadActivity activity, String url, String destPath, int maxSide, int bitrate, int frameRate) {
        super(url, destPath);
        this.activity = activity;
        this.maxSide = maxSide;
        this.bitrate = bitrate;
        this.frameRate = frameRate;
    }

    @Override
    public void onSuccess(final Response<File> response) {
        // With a null body no thread is started and the progress dialog stays as it is.
        if (response.body() != null) {
            // Metadata reading and the re-encode run on a new thread, so this callback returns
            // without waiting for them.
            new Thread(new Runnable() {
                // @SneakyThrows lets checked exceptions leave run() undeclared, since Runnable.run
                // declares none.
                @SneakyThrows
                @Override
                public void run() {
                    // The downloaded file's absolute path is the command input and is deleted
                    // after success.
                    activity.videoTitle = response.body().getAbsolutePath();
                    MediaMetadataRetriever mmr = new MediaMetadataRetriever();
                    mmr.setDataSource(activity.videoTitle);
                    int wTemp;
                    int hTemp;
                    try {
                        // A null or non-numeric metadata string makes Integer.valueOf throw
                        // NumberFormatException, which releases the retriever and reports failure.
                        wTemp = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
                        hTemp = Integer.valueOf(mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
                    } catch (NumberFormatException e) {
                        mmr.release();
                        notifyFailure();
                        return;
                    }
                    // The shorter side becomes maxSide and the longer side keeps the ratio,
                    // rounded. Example: 1920x1080 with maxSide 720 gives 1920/1080*720 = 1280, so
                    // "1280x720"; portrait 1080x1920 gives "720x1280"; equal sides take the else
                    // branch and give "720x720".
                    if (wTemp > hTemp) {
                        activity.savePath = Math.round(wTemp * 1.0f / hTemp * maxSide * 1.0f) + "x" + maxSide;
                    } else {
                        //hTemp>=wTemp
                        activity.savePath = maxSide + "x" + Math.round(hTemp * 1.0f / wTemp * maxSide * 1.0f);
                    }
                    // Released once both dimensions are read; the command does not need the
                    // retriever.
                    mmr.release();
                    int rc;
                    // On Q and later output goes to tempFilePath for the later media store copy;
                    // before Q it goes straight to fileName. Example text: " -y -i <path> -s
                    // 1280x720 -b:v <bitrate> -r <frameRate> ".
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                        rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(activity.videoTitle)
                                .append(" -s ").append(activity.savePath)
                                .append(" -b:v ").append(bitrate)
                                .append(" -r ").append(frameRate).append(" "), activity.tempFilePath);
                        if (rc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                        }
                    } else {
                        rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(activity.videoTitle)
                                .append(" -s ").append(activity.savePath)
                                .append(" -b:v ").append(bitrate)
                                .append(" -r ").append(frameRate).append(" "), activity.fileName);
                        if (rc == 0) {
                            Log.i("ghost", "Command execution completed successfully.");
                        } else if (rc == 255) {
                            Log.i("ghost", "Command execution cancelled by user.");
                        } else {
                            Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
                        }
                    }
                    // Any non-zero code, including 255, only dismisses the progress dialog: no
                    // toast is shown and the input views keep their state.
                    if (rc != 0) {
                        notifyFailure();
                        return;
                    }
                    // The UI reset and publishing are posted to the UI thread because they touch
                    // views.
                    activity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            MediaUtils.dismissProgressDialog();
                            activity.urlEditText.setText("");
                            activity.pasteButton.setText("Paste");
                            activity.pasteButton.setTextColor(ContextCompat.getColor(activity, R.color.select_ratio));
                            activity.pasteButton.setBackgroundResource(R.drawable.shape_paste_btn_bg);
                            activity.parsing = false;
                            String newFileName;
                            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                                // DCIM/Camera when useCameraFolder() is true, otherwise
                                // DCIM/VideoEditor, with a display name starting with Downloaded_
                                // and ending with .mp4, built from activity.dateFormat.
                                if (StorageHelper.useCameraFolder()) {
                                    String displayName = BuilderHelper.appendDateAndSuffix(activity.dateFormat, BuilderHelper.newBuilder("Downloaded_"), ".mp4");
                                    StringBuilder pathBuilder = new StringBuilder();
                                    BuilderHelper.appendDirectory(Environment.DIRECTORY_DCIM, pathBuilder);
                                    newFileName = BuilderHelper.appendAndBuild(pathBuilder, File.separator, "Camera", File.separator, displayName);
                                    MediaUtils.copyFileToVideoMediaStore(activity, activity.tempFilePath, displayName, "Camera"); /* 参数2：Video文件的地址；参数3: 目标文件的名字*/
                                } else {
                                    String displayName = BuilderHelper.appendDateAndSuffix(activity.dateFormat, BuilderHelper.newBuilder("Downloaded_"), ".mp4");
                                    StringBuilder pathBuilder = new StringBuilder();
                                    BuilderHelper.appendDirectory(Environment.DIRECTORY_DCIM, pathBuilder);
                                    newFileName = BuilderHelper.appendAndBuild(pathBuilder, File.separator, "VideoEditor", File.separator, displayName);
                                    MediaUtils.copyFileToVideoMediaStore(activity, activity.tempFilePath, displayName, "VideoEditor"); /* 参数2：Video文件的地址；参数3: 目标文件的名字*/
                                }
                                MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), newFileName);
                                // Both the downloaded source and the re-encoded temp file are
                                // removed only after their last use; the copy above has already
                                // read tempFilePath.
                                FileUtils.deleteFile(activity.videoTitle);
                                FileUtils.deleteFile(activity.tempFilePath);
                                Intent intent1 = new Intent(activity, ShareActivity.class);
                                intent1.putExtra("extra_output", newFileName);
                                intent1.putExtra("enter_from_camera", false);
                                activity.startActivity(intent1);
                                activity.overridePendingTransition(R.anim.activity_in, 0);
                            } else {
                                // Before Q the re-encoded file already sits at fileName, so only
                                // the downloaded source is deleted.
                                MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), activity.fileName);
                                FileUtils.deleteFile(activity.videoTitle);
                                Intent intent = new Intent(activity, ShareActivity.class);
                                intent.putExtra("extra_output", activity.fileName);
                                intent.putExtra("enter_from_camera", false);
                                activity.startActivity(intent);
                                activity.overridePendingTransition(R.anim.activity_in, 0);
                            }
                        }
                    });
                }
            }).start();
        }
    }

    /**
     * Posts only the dismissal of the progress dialog to the UI thread; the URL field, paste
     * button and parsing flag keep their current state.
     */
    private void notifyFailure() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaUtils.dismissProgressDialog();
            }
        });
    }
}
