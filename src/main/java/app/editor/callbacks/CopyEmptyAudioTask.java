/*
 * Runnable that starts a new thread to copy the bundled asset emptyaudio.mp3 to
 * emptyVideo/empty.mp3 under the app's external files directory, so the calling thread does not
 * wait for the copy.
 */
package app.editor.callbacks;

import com.pribelio.xvideostudio.vitavideoeditor.MainActivity;

import java.io.File;

import app.editor.task.AssetCopier;

/**
 * Copies placeholder audio asset on a background thread.
 */
public final class CopyEmptyAudioTask implements Runnable {

    public final MainActivity activity;

    public CopyEmptyAudioTask(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        (new Thread(new Runnable() {
            @Override
            public final void run() {
                try {
                    // getExternalFilesDir can return null when external storage is unavailable.
                    // The resulting exception is swallowed like any copy failure, and no file is
                    // written.
                    String basePath = activity.getExternalFilesDir((String) null).getAbsolutePath();
                    String simplePath = File.separator + "emptyVideo" + File.separator;
                    String separator = "empty.mp3";
                    String fileName = "emptyaudio.mp3";
                    AssetCopier.copyAsset(activity, fileName, basePath + simplePath + separator);
                } catch (Exception e) {
                }
            }
        })).start();
    }
}
