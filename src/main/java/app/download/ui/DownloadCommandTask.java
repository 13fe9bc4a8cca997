/*
 * Converts the URL held in the activity's pendingUrl with a command built through BuilderHelper,
 * then finishes on the UI thread. Whitespace in the URL is percent-encoded before it goes into the
 * command. Output goes to tempFilePath on Android Q and later and to fileName before that. The
 * return code decides the outcome: 0 is success, 255 a user cancel, anything else a failure. On
 * success the result is registered in the media store and ShareActivity opens with the final path;
 * the input field, paste button and parsing flag are reset in every case.
 */
package app.download.ui;

import android.content.Intent;
import android.os.Build;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import com.base.common.ShareActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import shared.text.BuilderHelper;
import app.util.FileUtils;

import java.io.File;
import java.nio.charset.StandardCharsets;
import androidx.core.content.ContextCompat;

public class DownloadCommandTask implements Runnable {

    /**
     * Supplies the input URL and output paths through its public fields and receives the UI reset;
     * used both in run() and in the UI-thread callback.
     */
    private final DownloadActivity activity;
    /**
     * Frame rate placed after -r in every command.
     */
    private final int fps;

    public DownloadCommandTask(DownloadActivity activity, int fps) {
        this.activity = activity;
        this.fps = fps;
    }

    /**
     * Replaces each whitespace or space character with the percent escapes of its UTF-8 bytes and
     * copies every other character unchanged, so a space does not split the URL inside the
     * space-separated command text. Example: "a b" becomes "a%20b", and a no-break space U+00A0
     * (bytes C2 A0) becomes "%C2%A0".
     */
    private static String encodeWhitespace(String url) {
        StringBuilder sb = new StringBuilder(url.length());
        for (int i = 0; i < url.length(); i++) {
            char c = url.charAt(i);
            // isSpaceChar also catches Unicode spaces such as U+00A0, which isWhitespace does not
            // report.
            if (Character.isWhitespace(c) || Character.isSpaceChar(c)) {
                for (byte b : String.valueOf(c).getBytes(StandardCharsets.UTF_8)) {
                    // b & 0xFF maps the signed byte into 0 to 255 so %02X prints two hex digits;
                    // byte -62 becomes C2 rather than a sign-extended value.
                    sb.append(String.format("%%%02X", b & 0xFF));
                }
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }


    @Override
    public void run() {
        String url = activity.pendingUrl;
        // videoTitle keeps the raw URL; only the command gets the encoded form.
        activity.videoTitle = url;
        String source = encodeWhitespace(url);
        int rc;
        // On Q and later the command writes to tempFilePath, which is later copied into the media
        // store; earlier versions write straight to fileName.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // execute the command
            if (url.startsWith("rtmp")) {
                rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(source)
                        .append(" -t 30 -b:v ").append(0)
                        .append(" -r ").append(fps).append(" "), activity.tempFilePath);
            } else {
                rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(source)
                        .append(" -b:v ").append(0)
                        .append(" -r ").append(fps).append(" "), activity.tempFilePath);
            }
            // Return codes are only logged here; the UI callback acts on them.
            if (rc == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }
        } else {
            // execute the command
            if (url.startsWith("rtmp")) {
                rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(source)
                        .append(" -t 30 -b:v ").append(0)
                        .append(" -r ").append(fps).append(" "), activity.fileName);
            } else {
                rc = BuilderHelper.executeCommand(BuilderHelper.newBuilder(" -y -i ").append(source)
                        .append(" -b:v ").append(0)
                        .append(" -r ").append(fps).append(" "), activity.fileName);
            }
            if (rc == 0) {
                Log.i("ghost", "Command execution completed successfully.");
            } else if (rc == 255) {
                Log.i("ghost", "Command execution cancelled by user.");
            } else {
                Log.i("ghost", String.format("Command execution failed with rc=%d and the output below.", rc));
            }

        }
        // Copied to a final local so the anonymous Runnable can capture it.
        final int result = rc;
        // Views may only be touched on the UI thread, so all result handling is posted there.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                MediaUtils.dismissProgressDialog();
                // This reset runs before the result check, so the field, button and parsing flag
                // return to idle on success, cancel and failure alike.
                activity.urlEditText.setText("");
                activity.pasteButton.setText("Paste");
                activity.pasteButton.setTextColor(ContextCompat.getColor(activity, R.color.select_ratio));
                activity.pasteButton.setBackgroundResource(R.drawable.shape_paste_btn_bg);
                activity.parsing = false;
                // A cancel (255) returns quietly; any other non-zero code shows a toast first.
                if (result != 0) {
                    if (result != 255) {
                        Toast.makeText(activity, "Download failed", Toast.LENGTH_SHORT).show();
                    }
                    return;
                }
                String newFileName;
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                    // useCameraFolder() picks DCIM/Camera or DCIM/VideoEditor as the album; both
                    // branches build a display name starting with Downloaded_ and ending with
                    // .mp4, using activity.dateFormat.
                    if (StorageHelper.useCameraFolder()) {
                        String displayName = BuilderHelper.appendDateAndSuffix(activity.dateFormat, BuilderHelper.newBuilder("Downloaded_"), ".mp4");
                        StringBuilder pathBuilder = new StringBuilder();
                        BuilderHelper.appendDirectory(Environment.DIRECTORY_DCIM, pathBuilder);
                        // newFileName is the DCIM/Camera/<displayName> path string that is
                        // registered below and handed to ShareActivity.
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
                    // The temp file is deleted only after copyFileToVideoMediaStore has read it
                    // above.
                    FileUtils.deleteFile(activity.tempFilePath);
                    // ShareActivity receives the output path under extra_output, with
                    // enter_from_camera set to false.
                    Intent intent1 = new Intent(activity, ShareActivity.class);
                    intent1.putExtra("extra_output", newFileName);
                    intent1.putExtra("enter_from_camera", false);
                    activity.startActivity(intent1);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                } else {
                    // Before Q the command already wrote to fileName, so that path is registered
                    // and shared directly, with no copy or cleanup.
                    MediaUtils.insertVideoToMediaStore(activity.getApplicationContext(), activity.fileName);
                    Intent intent = new Intent(activity, ShareActivity.class);
                    intent.putExtra("extra_output", activity.fileName);
                    intent.putExtra("enter_from_camera", false);
                    activity.startActivity(intent);
                    activity.overridePendingTransition(R.anim.activity_in, 0);
                }
            }
        });
    }
}
