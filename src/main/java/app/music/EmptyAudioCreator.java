/*
 * Runnable that places the empty.mp3 file from the app's external emptyVideo folder at
 * inputCopyPath, then calls MediaUtils.copyAudioToFile with inputPath and that same destination.
 */
package app.music;

import com.ralrorex.photomovie.crop.MusicCropActivity;

import java.io.File;

import app.util.FileUtils;
import app.media.utils.MediaUtils;

public class EmptyAudioCreator implements Runnable {
    public final MusicCropActivity activity;

    public EmptyAudioCreator(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // getExternalFilesDir returns null when external storage is unavailable, and this line
        // would then throw.
        final String EMPTY_AUDIO_PATH = activity.getExternalFilesDir(null).getAbsolutePath() + File.separator + "emptyVideo" + File.separator + "empty.mp3";
        FileUtils.copyFile(EMPTY_AUDIO_PATH, activity.inputCopyPath);
        MediaUtils.copyAudioToFile(activity, activity.inputPath, activity.inputCopyPath);
    }
}
