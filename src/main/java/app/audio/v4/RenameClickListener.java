package app.audio.v4;

import android.app.Dialog;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;

import app.helper.ViewStringHelper;
import app.media.MediaScanner;
import app.display.StorageHelper;
import app.media.utils.MediaUtils;
import app.util.FileUtils;

import java.io.File;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

/**
 * Confirms a rename: keeps the original extension and refreshes the list afterwards. Made from a
 * row's menu instead, it closes the menu, then opens the rename dialog for the same row.
 */
public class RenameClickListener implements View.OnClickListener {
    public final MusicItemLongClickListener owner;
    public final Dialog dialog;
    public final EditText nameInput;
    public final int position;
    public final MusicAdapter adapter;

    public RenameClickListener(MusicItemLongClickListener listener, Dialog dialog) {
        this.owner = listener;
        this.dialog = dialog;
        this.nameInput = null;
        this.position = listener.position;
        this.adapter = null;
    }

    public RenameClickListener(MusicAdapter adapter, EditText nameInput, int position, Dialog dialog) {
        this.owner = null;
        this.adapter = adapter;
        this.nameInput = nameInput;
        this.position = position;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        if (owner != null) {
            dialog.dismiss();
            owner.videoListAdapter.fragment.showRenameDialog(owner.position);
            return;
        }
        // An empty name leaves the file untouched but still closes the dialog.
        if (nameInput.getText().length() > 0) {
            String filePath = adapter.musicList.get(position).fileName;
            String type = FileUtils.getExtension(filePath);
            String oldFileName = FileUtils.getParentPath(filePath);
            // For example, input "song" with an original ".mp3" file gives "song.mp3".
            String newName = this.nameInput.getText().toString() + "." + type;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // API 29 and above: copy to app storage under the new name, publish it to the
                // public Music folder, then delete the temporary copy and the original.
                String outPath = ViewStringHelper.appendStringString(new StringBuilder().append(adapter.activity.getExternalFilesDir(null).getAbsolutePath()), File.separator, newName);
                MediaUtils.copyAudioToFile(adapter.activity, filePath, outPath);
                boolean copied = FileUtils.exists(outPath);
                String destFilePath;
                if (StorageHelper.useCameraFolder()) {
                    destFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "Camera" + File.separator + newName;
                    MediaUtils.copyFileToAudioMediaStore(adapter.activity, outPath, newName, "Camera");
                } else {
                    destFilePath = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_MUSIC).getAbsolutePath() + File.separator + "VideoEditor" + File.separator + newName;
                    MediaUtils.copyFileToAudioMediaStore(adapter.activity, outPath, newName, "VideoEditor");
                }
                // The publish step deletes the temporary copy once it is written, so a copy still
                // there means the renamed file was not published.
                boolean published = copied && !FileUtils.exists(outPath);
                FileUtils.deleteFile(outPath);
                // Once the renamed copy is published, the original file is removed and rescanned
                // so only the renamed copy remains.
                if (published) {
                    FileUtils.deleteFile(filePath);
                    new MediaScanner(adapter.activity.getApplicationContext(), filePath);
                }
                new MediaScanner(adapter.activity.getApplicationContext(), destFilePath);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                    }
                }, 500);
            } else {
                File rename = new File(oldFileName, newName);
                boolean targetFree = !rename.exists();
                FileUtils.renameFile(filePath, newName);
                final boolean renamed = targetFree && rename.exists();
                if (rename.exists()) {
                    new MediaScanner(adapter.activity.getApplicationContext(), rename.getAbsolutePath());
                }
                // Legacy path: rename in place and scan the new file so the media store picks it
                // up.
                adapter.musicList.remove(oldFileName);

                Handler h = new Handler();
                // After a successful rename the old path is deleted and rescanned after 200 ms,
                // before the list reload at 500 ms, so the reload no longer sees the old entry.
                h.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (renamed) {
                            FileUtils.deleteFile(filePath);
                        }
                        new MediaScanner(adapter.activity.getApplicationContext(), filePath);
                    }
                }, 200);
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ViewStringHelper.sendActionIntent("reload_local_music", LocalBroadcastManager.getInstance(adapter.activity));
                    }
                }, 500);
            }
        }
        dialog.dismiss();
    }
}
