/*
 * Runnable that copies the file at the activity's inputPath to its outputPath, reading both fields
 * when it runs rather than when it is built.
 */
package app.music;

import com.ralrorex.photomovie.crop.MusicCropActivity;

import app.util.FileUtils;

public class AudioFileCopier implements Runnable {

    public final MusicCropActivity activity;

    public AudioFileCopier(MusicCropActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        FileUtils.copyFile(activity.inputPath, activity.outputPath);
    }
}
