/*
 * Builds the cut-out input path under the app's external files directory and stores it on the
 * fragment as tempAudioPath. It first seeds that file with the bundled empty video, then has
 * MediaUtils write the fragment's original video to the same path.
 */
package app.audio.editor;

import android.app.Activity;

import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

import java.io.File;
import com.blankj.utilcode.util.FileUtils;

/**
 * Copies the empty placeholder video to the cut-out input path and hands it on for processing.
 */
public final class CutoutSetupTask implements Runnable {

    public final RemoveBgFragment fragment;

    public CutoutSetupTask(RemoveBgFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        Activity activity = fragment.getActivity();
        // getActivity() must be non-null here, because the chained getAbsolutePath() runs on
        // whatever the conditional yields.
        builder.append((activity != null ? activity.getExternalFilesDir(null) : null).getAbsolutePath());
        String separator = File.separator;
        ViewStringHelper.appendFourValues(builder, separator, "VideoEditor", separator, "cutout");
        fragment.tempAudioPath = ViewStringHelper.appendStringString(builder, separator, "input.mp4");

        Activity emptyActivity = fragment.getActivity();
        String emptyPath = new StringBuilder()
                .append((emptyActivity != null ? emptyActivity.getExternalFilesDir(null) : null).getAbsolutePath())
                .append(separator)
                .append("emptyVideo")
                .append(separator)
                .append("empty.mp4").toString();

        // The placeholder copy must come first, since copyVideoToFile then targets the same path,
        // which by then already holds a file.
        FileUtils.copy(emptyPath, fragment.tempAudioPath);
        MediaUtils.copyVideoToFile(fragment.getActivity(), fragment.originalVideoPath, fragment.tempAudioPath);
    }
}
