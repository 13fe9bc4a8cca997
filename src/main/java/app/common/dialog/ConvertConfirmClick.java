/*
 * Runs when OK is pressed in a ConvertQualityDialog. It turns the three seek bar positions into a
 * resolution, a bitrate and a frame rate and stores them on the dialog. It then pauses the host's
 * preview if it is playing, shows a progress dialog and sets the output path and target size label
 * on the activity. Finally it starts a VideoTranscodeTask on a new thread and dismisses the
 * dialog. The host must be a TransVideoActivity, or the cast throws ClassCastException.
 */
package app.common.dialog;

import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.widget.ImageView;

import com.google.android.exoplayer2.SimpleExoPlayer;

import com.pribelio.xvideostudio.vitavideoeditor.R;
import com.pribelio.xvideostudio.vitavideoeditor.convert.TransVideoActivity;

import java.io.File;

import app.audio.convert.VideoTranscodeTask;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.display.StorageHelper;

public class ConvertConfirmClick implements View.OnClickListener {
  public final ConvertQualityDialog dialog;
  
  public ConvertConfirmClick(ConvertQualityDialog dialog) {
    this.dialog = dialog;
  }
  
  @Override
  public void onClick(View v) {
    // Indexes follow the tick texts set in ConvertQualityDialog. A position outside a switch's
    // cases leaves that dialog field at its previous value, which is 0 before the first confirm.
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
    // Bits per second. For example, position 2 (tick "5") gives 5,000,000.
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
    ConvertQualityDialog.Host host = dialog.host;
    int resolution = dialog.resolution;
    int bitrate = dialog.bitrate;
    int fps = dialog.fps;
    // The Host interface declares nothing, so the activity's fields are reached only through this
    // cast.
    TransVideoActivity activity = (TransVideoActivity) host;
    // Only the player and the button icon change here; isPlaying itself is not reset.
    if (activity.isPlaying) {
      SimpleExoPlayer player = activity.player;
      if (player != null) {
        player.setPlayWhenReady(false);
      }
      ImageView playButton = activity.playButton;
      if (playButton != null) {
        playButton.setImageResource(R.drawable.play);
      }
    }
    // wait time: half of the first non-zero duration, 50000 otherwise
    long waitTime = 50000L;
    long clipDuration = activity.mediaDuration;
    if (clipDuration != 0L) {
      waitTime = clipDuration / 2L;
    } else {
      long videoDuration = activity.computedDuration;
      if (videoDuration != 0L) {
        waitTime = videoDuration / 2L;
      }
    }
    // With no computed duration, MediaUtils creates a progress dialog timed by waitTime. Otherwise
    // the activity's own progressDialog is reused.
    if (activity.computedDuration == 0L) {
      MediaUtils.showProgressDialog(activity, Math.round(waitTime), "Converting videoeditor, please wait ...");
    } else {
      activity.progressDialog.show();
    }
    // Below API 29 the output goes straight to DCIM as tempName; from API 29 on the activity's
    // outputPath is used and copied into MediaStore afterwards.
    if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
      if (StorageHelper.useCameraFolder()) {
        StringBuilder builder = new StringBuilder();
        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        ViewStringHelper.appendThreeValues(builder, separator, "Camera", separator);
        activity.tempName = ViewStringHelper.appendStringString(builder, activity.baseName, ".mp4");
      } else {
        StringBuilder builder = new StringBuilder();
        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DCIM, builder);
        String separator = File.separator;
        ViewStringHelper.appendThreeValues(builder, separator, "VideoEditor", separator);
        activity.tempName = ViewStringHelper.appendStringString(builder, activity.baseName, ".mp4");
      }
    }
    // The shorter side is set to the chosen resolution and the longer side is scaled to keep the
    // aspect ratio. For example, a 1920x1080 source at 720 gives 1920/1080*720 = 1280, so the
    // label is "1280x720". A 1080x1920 source gives "720x1280". Equal sides take the else branch.
    if (activity.videoWidth > activity.videoHeight) {
      activity.tempLabel = Math.round(activity.videoWidth * 1.0F / activity.videoHeight * resolution * 1.0F) + "x" + resolution;
    } else {
      activity.tempLabel = resolution + "x" + Math.round(activity.videoHeight * 1.0F / activity.videoWidth * resolution * 1.0F);
    }
    // Resolution is not an argument. The target size reaches the task only through the activity's
    // tempLabel, set above.
    new Thread(new VideoTranscodeTask(activity, bitrate, fps)).start();
    dialog.dismiss();
  }
}
