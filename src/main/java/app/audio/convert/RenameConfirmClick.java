/*
 * Applies the name typed in the rename dialog to the selected music file, keeping its extension,
 * then asks for the local list to reload. On Android 10 and later the file is copied into app
 * storage under the new name and written to the shared Music collection under Camera or
 * VideoEditor. There the original is deleted only when that copy was published. On older versions
 * the file is renamed in place, and the old path is cleaned up and rescanned shortly after. An
 * empty name changes nothing.
 */
package app.audio.convert;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.FileUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RenameConfirmClick implements View.OnClickListener {

    private final MusicListAdapter adapter;

    private final android.widget.EditText nameInput;

    private final int position;

    private final android.app.Dialog dialog;

    public RenameConfirmClick(MusicListAdapter adapter, EditText nameInput, int position, Dialog dialog) {
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // An empty field skips all work, so clearing the name and pressing confirm only closes the
        // dialog.
        if (nameInput.getText().length() > 0) {
            String path = adapter.musicList.get(position).fileName;
            String extension = FileUtils.getExtension(path);
            String directory = FileUtils.getParentPath(path);
            // The typed name gets the source extension, e.g. typing intro for a file ending in mp3
            // gives intro.mp3; any dot the user types stays part of the name.
            String fileName = nameInput.getText().toString() + "." + extension;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // The staging copy goes into the app's external files directory under the new file
                // name.
                String toPath = ViewStringHelper.appendStringString(new StringBuilder().append(adapter.activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, fileName);
                MediaUtils.copyAudioToFile(adapter.activity, path, toPath);
                boolean copied = FileUtils.exists(toPath);

                String localMusicPath;

                // The folder name in localMusicPath must match the one passed to
                // copyFileToAudioMediaStore, since that path is what gets rescanned below.
                if (StorageHelper.useCameraFolder()) {
                    localMusicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Camera" + File.separator + fileName;
                    MediaUtils.copyFileToAudioMediaStore(adapter.activity, toPath, fileName, "Camera");
                } else {
                    localMusicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + fileName;
                    MediaUtils.copyFileToAudioMediaStore(adapter.activity, toPath, fileName, "VideoEditor");
                }
                // The publish step deletes the staging copy once it is written, so a copy still
                // there means the renamed file was not published.
                boolean published = copied && !FileUtils.exists(toPath);
                // The staging copy is removed whatever the outcome.
                FileUtils.deleteFile(toPath);
                // Once the renamed copy is published, the original file is removed and rescanned
                // so only the renamed copy remains.
                if (published) {
                    FileUtils.deleteFile(path);
                    new MediaScanner(adapter.activity.getApplicationContext(), path);
                }
                // The new public path is rescanned even when publishing failed.
                new MediaScanner(adapter.activity.getApplicationContext(), localMusicPath);
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                    }
                }, 500);
            } else {
                // renameFile gets only the new name, with the directory taken from path; file is
                // where the renamed file should then be.
                final boolean renamed = FileUtils.renameFile(path, fileName);
                final File file = new File(directory, fileName);
                // The new path is scanned only if a file exists there.
                if (file.exists()) {
                    new MediaScanner(adapter.activity.getApplicationContext(), file.getAbsolutePath());
                }
                adapter.musicList.remove(directory);
                // After a rename to a new name the old file is deleted and rescanned after 200 ms,
                // before the list reload at 500 ms, so the reloaded list no longer sees it.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Comparing the File objects keeps a rename to the same name from deleting
                        // the only copy.
                        if (renamed && !file.equals(new File(path))) {
                            FileUtils.deleteFile(path);
                        }
                        new MediaScanner(adapter.activity.getApplicationContext(), path);
                    }
                }, 200);

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                    }
                }, 500);
            }
        }
        // Dismissed on both the empty and the non-empty path.
        dialog.dismiss();
    }
}
