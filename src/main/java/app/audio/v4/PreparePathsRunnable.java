/*
 * Prepares the files for one compression on Android Q and later. It derives temp input and output
 * paths under the app's external files directory and copies a placeholder from the emptyVideo
 * folder to the input path. It then copies the chosen audio there by display name. The paths are
 * stored on the fragment, where CompressConfirmClickListener reads and later deletes them.
 */
package app.audio.v4;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.util.FileUtils;

import java.io.File;

public class PreparePathsRunnable implements Runnable {
  public final MusicCompressFragment fragment;
  public final String sourceExtension;
  public final String displayName;

  public PreparePathsRunnable(MusicCompressFragment fragment, String sourceExtension, String displayName) {
    this.fragment = fragment;
    this.sourceExtension = sourceExtension;
    this.displayName = displayName;
  }

  @Override
  public void run() {
    StringBuilder inputBuilder = new StringBuilder();
    inputBuilder.append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath());
    String separator = File.separator;
    ViewStringHelper.appendFourStrings(inputBuilder, separator, "VideoEditor", separator, "compress");
    // With sourceExtension "flac" the temp files are named input.flac and output.flac, keeping the
    // source format, while the saved copy later takes the fragment's audioExtension.
    fragment.tempInputPath = inputBuilder.append(separator).append("input.").append(sourceExtension).toString();
    StringBuilder outputBuilder = new StringBuilder();
    outputBuilder.append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath());
    outputBuilder.append(separator);
    outputBuilder.append("VideoEditor");
    ViewStringHelper.appendFourStrings(outputBuilder, separator, "compress", separator, "output.");
    fragment.tempOutputPath = outputBuilder.append(sourceExtension).toString();
    String emptyPath = ViewStringHelper.appendStringString(new StringBuilder().append(fragment.getActivity().getExternalFilesDir(null).getAbsolutePath()).append(separator).append("emptyVideo"), separator, "empty.mp3");
    // The placeholder copy comes first; then copyAudioToFile writes the chosen audio to the same
    // tempInputPath.
    FileUtils.copyFile(emptyPath, fragment.tempInputPath);
    MediaUtils.copyAudioToFile(fragment.getActivity(), displayName, fragment.tempInputPath);
  }
}
