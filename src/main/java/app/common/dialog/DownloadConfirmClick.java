/*
 * Runs when OK is pressed in a DownloadQualityDialog. It maps the three bar positions to
 * resolution, bitrate and fps the same way as the convert dialog. It then shows a progress dialog
 * and, below API 29, sets the destination file name in DCIM. The pending URL chooses the route: an
 * HTTP request with a file callback, or a DownloadCommandTask thread for rtmp and .m3u8 streams.
 * The host must be a DownloadActivity.
 */
package app.common.dialog;

import android.os.Build;
import android.os.Environment;
import android.view.View;

import com.pribelio.xvideostudio.vitavideoeditor.download.DownloadActivity;

import java.io.File;
import java.util.Date;

import com.lzy.okgo.request.GetRequest;

import app.download.ui.DownloadCommandTask;
import app.download.ui.DownloadFileCallback;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.display.StorageHelper;

public class DownloadConfirmClick implements View.OnClickListener {
  public final DownloadQualityDialog dialog;
  
  public DownloadConfirmClick(DownloadQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    // A position outside the listed cases leaves the previous value in the dialog field.
    switch (dialog.qualitySeekBar.getProgress()) {
      case 0:
        dialog.resolution = 640;
        break;
      case 1:
        dialog.resolution = 720;
        break;
      case 2:
        dialog.resolution = 1080;
        break;
    }
    switch (dialog.bitrateSeekBar.getProgress()) {
      case 0:
        dialog.bitrate = 1000_000;
        break;
      case 1:
        dialog.bitrate = 2000_000;
        break;
      case 2:
        dialog.bitrate = 5000_000;
        break;
      case 3:
        dialog.bitrate = 10000_000;
        break;
      case 4:
        dialog.bitrate = 15000_000;
        break;
      case 5:
        dialog.bitrate = 20000_000;
        break;
    }
    switch (dialog.fpsSeekBar.getProgress()) {
      case 0:
        dialog.fps = 24;
        break;
      case 1:
        dialog.fps = 25;
        break;
      case 2:
        dialog.fps = 30;
        break;
      case 3:
        dialog.fps = 50;
        break;
      case 4:
        dialog.fps = 60;
        break;
    }
    DownloadQualityDialog.Host host = dialog.host;
    int resolution = dialog.resolution;
    int bitrate = dialog.bitrate;
    int fps = dialog.fps;
    DownloadActivity activity = (DownloadActivity) host;
    // The progress timeout is 40000 for rtmp URLs and 20000 otherwise. pendingUrl must be non-null
    // here and below.
    MediaUtils.showProgressDialog(activity, activity.pendingUrl.startsWith("rtmp") ? 40000 : 20000, "Downloading videoeditor, please wait ...");
    // From API 29 on, fileName is not set here. For example, the camera branch gives
    // DCIM/Camera/Downloaded_<formatted time>.mp4.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      if (StorageHelper.useCameraFolder()) {
        StringBuilder builder = new StringBuilder();
        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        // The file name is "Downloaded_", the time in dateFormat, and ".mp4".
        ViewStringHelper.appendFourValues(builder, separator, "Camera", separator, "Downloaded_");
        activity.fileName = ViewStringHelper.appendStringString(builder, activity.dateFormat.format(new Date()), ".mp4");
      } else {
        StringBuilder builder = new StringBuilder();
        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        ViewStringHelper.appendFourValues(builder, separator, "VideoEditor", separator, "Downloaded_");
        activity.fileName = ViewStringHelper.appendStringString(builder, activity.dateFormat.format(new Date()), ".mp4");
      }
    }
    // plain files go through a download request, streams through the command task
    if (!activity.pendingUrl.startsWith("rtmp") && !activity.pendingUrl.contains(".m3u8")) {
      String url = activity.pendingUrl;
      // separator is assigned inside the argument list and then reused. This works because Java
      // evaluates arguments left to right.
      String separator;
      // Saves to VideoEditor/download/download.mp4 under the app's external files directory. Only
      // this path passes resolution and bitrate on.
      new GetRequest<File>(url)
          .execute(new DownloadFileCallback(activity,
              ViewStringHelper.appendFourStrings(new StringBuilder().append(activity.getExternalFilesDir(null).getAbsolutePath()),
                  separator = File.separator, "VideoEditor", separator, "download"), "download.mp4", resolution, bitrate, fps));
    } else {
      // Only fps is passed. Resolution and bitrate chosen above do not reach this task.
      new Thread(new DownloadCommandTask(activity, fps)).start();
    }
    dialog.dismiss();
  }
}
