package app.audio.editor;

import android.app.Activity;

import app.helper.ViewStringHelper;
import app.media.MediaUtils;

import java.io.File;

/**
 * Copies the empty placeholder video to the cut-out input path and hands it on for processing.
 */
public final class CutoutSetupTask implements Runnable {

    public final PlaybackController fragment;

    public CutoutSetupTask(PlaybackController fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void run() {
        StringBuilder builder = new StringBuilder();
        Activity activity = fragment.D();
        // Throws a NullPointerException when the fragment has no activity, since the files
        // directory is dereferenced with no null check.
        builder.append((activity != null ? activity.getExternalFilesDir(null) : null).getAbsolutePath());
        String separator = File.separator;
        ViewStringHelper.appendAll(builder, separator, "VideoEditor", separator, "cutout");
        fragment.tempAudioPath = ViewStringHelper.appendAndBuild(builder, separator, "input.mp4");

        Activity emptyActivity = fragment.D();
        String emptyPath = new StringBuilder()
                .append((emptyActivity != null ? emptyActivity.getExternalFilesDir(null) : null).getAbsolutePath())
                .append(separator)
                .append("emptyVideo")
                .append(separator)
                .append("empty.mp4").toString();

        // The empty placeholder must be copied to the input path before processing begins, because
        // processing writes to that same path.
        c.g.a.b.e_2.f(emptyPath, fragment.tempAudioPath);
        MediaUtils.processVideo(fragment.D(), fragment.originalVideoPath, fragment.tempAudioPath);
    }
}
