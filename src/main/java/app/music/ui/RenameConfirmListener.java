/*
 * Applies the name typed in the rename dialog to the selected local song, keeping its extension,
 * then dismisses the dialog. On Android 10 and later the file is copied, first into the app's
 * external files dir and then into the audio media store under Music/Camera or Music/VideoEditor,
 * as StorageHelper.useCameraFolder chooses. The original is deleted only if the public copy
 * exists. Older versions rename the file in place. Either way, reload_local_music is broadcast 500
 * ms later so LocalMusicFragment requeries.
 */
package app.music.ui;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import java.io.File;

import app.util.FileUtils;
import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class RenameConfirmListener implements View.OnClickListener {
    public final LocalSongsAdapter adapter;
    public final Dialog dialog;
    public final EditText nameInput;
    public final int position;

    public RenameConfirmListener(LocalSongsAdapter localSongsAdapter, EditText editText, int i,
                                 Dialog dialog) {
        this.adapter = localSongsAdapter;
        this.nameInput = editText;
        this.position = i;
        this.dialog = dialog;
    }

    public void onClick(View view) {
        // Empty input renames nothing and only closes the dialog.
        if (this.nameInput.getText().length() > 0) {
            String sourcePath = this.adapter.songs.get(this.position).fileName;
            String fileExtension = FileUtils.getExtension(sourcePath);
            String parentPath = FileUtils.getParentPath(sourcePath);
            // The new name is the typed text, a dot, and the extension that getExtension gives for
            // the source.
            String newName =
                    this.nameInput.getText().toString() + "." + fileExtension;
            final String publicPath;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                String stagedPath = ViewStringHelper.appendStringString(
                                new StringBuilder().append(this.adapter.activity.getExternalFilesDir(null).getAbsolutePath()), File.separator,
                                newName);
                MediaUtils.copyAudioToFile(this.adapter.activity, sourcePath, stagedPath);
                if (StorageHelper.useCameraFolder()) {
                    // publicPath is built from the same folder name passed to the copy below; it
                    // is used only for the existence check and the scan.
                    publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Camera" + File.separator + newName;
                    MediaUtils.copyFileToAudioMediaStore(this.adapter.activity, stagedPath, newName, "Camera");
                } else {
                    publicPath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + newName;
                    MediaUtils.copyFileToAudioMediaStore(this.adapter.activity, stagedPath, newName, "VideoEditor");
                }
                // The staged copy is removed whether or not the public copy succeeded.
                FileUtils.deleteFile(stagedPath);
                // The original goes only once its renamed copy is in place.
                if (new File(publicPath).exists()) {
                    FileUtils.deleteFile(sourcePath);
                    new MediaScanner(this.adapter.activity.getApplicationContext(), sourcePath);
                }
                // The new public path is passed to MediaScanner even when no file exists there.
                new MediaScanner(this.adapter.activity.getApplicationContext(), publicPath);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music",
                                LocalBroadcastManager.getInstance(RenameConfirmListener.this.adapter.activity));
                    }
                }, 500);
            } else {
                // The rename result is kept for the delayed cleanup, which deletes the source only
                // on success.
                final boolean renamed = FileUtils.renameFile(sourcePath, newName);
                // The expected new file: the same folder with the new name.
                final File file = new File(parentPath, newName);
                if (file.exists()) {
                    new MediaScanner(this.adapter.activity.getApplicationContext(), file.getAbsolutePath());
                }
                this.adapter.songs.remove(parentPath);
                // After a rename to a new name the old path is deleted and scanned after 200ms, so
                // the media store drops the stale entry before the reload at 500ms.
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        // Renaming to the same name gives equal File objects, so the source is
                        // kept; any other successful rename deletes the old path.
                        if (renamed && !file.equals(new File(sourcePath))) {
                            FileUtils.deleteFile(sourcePath);
                        }
                        new MediaScanner(RenameConfirmListener.this.adapter.activity.getApplicationContext(), sourcePath);
                    }
                }, 200);
                new Handler().postDelayed(new Runnable() {
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music",
                                LocalBroadcastManager.getInstance(RenameConfirmListener.this.adapter.activity));
                    }
                }, 500);
            }
        }
        // Runs on every click, including empty input.
        this.dialog.dismiss();
    }
}
