/*
 * Copies the bundled emptyvideo.mp4 asset to emptyVideo/empty.mp4 under the app's external files
 * directory, on a new background thread.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

import java.io.File;

import app.editor.task.AssetCopier;

public final class EmptyVideoCopyTask implements Runnable {

    public final MainActivity activity;

    public EmptyVideoCopyTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        // A separate thread keeps the file copy off the caller's thread, so run() returns at once.
        new Thread(new Runnable() {
            public final void run() {
                try {
                    // getExternalFilesDir can return null when external storage is unavailable.
                    // The resulting exception is caught, and the copy is then silently skipped.
                    String outputPath = activity.getExternalFilesDir(null).getAbsolutePath();
                    String separator = File.separator;
                    AssetCopier.copyAsset(activity, "emptyvideo.mp4", outputPath + separator + "emptyVideo" + separator + "empty.mp4");
                } catch (Exception e) {
                }

            }
        }).start();
    }
}
