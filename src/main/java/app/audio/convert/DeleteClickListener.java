/*
 * Delete action wired by ItemLongClickListener. On API 29 and above it broadcasts the row's path
 * locally and does nothing else to the list. Below that it drops the entry from videoPaths,
 * deletes the file, rescans its path and posts a RefreshListRunnable. Either way the menu is
 * dismissed.
 */
package app.audio.convert;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.media.MediaScanner;
import app.util.FileUtils;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeleteClickListener implements View.OnClickListener {
    public final ItemLongClickListener longClickListener;
    public final Dialog settingDialog;

    public DeleteClickListener(ItemLongClickListener longClickListener, Dialog dialog) {
        this.longClickListener = longClickListener;
        this.settingDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // From Q on, the path is only passed along in the "video_path" extra of the broadcast.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent deleteIntent = new Intent("action_delete_video_by_q");
            String path = longClickListener.adapter.fragment.videoPaths.get(longClickListener.position);
            deleteIntent.putExtra("video_path", path);
            LocalBroadcastManager.getInstance(this.longClickListener.adapter.fragment
                    .getActivity()).sendBroadcast(deleteIntent);
        } else {
            // The path is fetched before the entry is removed, since remove() shifts the following
            // entries.
            String path = this.longClickListener.adapter.fragment.videoPaths.get(this.longClickListener.position);
            this.longClickListener.adapter.fragment.videoPaths.remove(this.longClickListener.position);
            FileUtils.deleteFile(path);
            new MediaScanner(this.longClickListener.adapter.fragment
                    .getActivity().getApplicationContext(),
                    path);
            // A no-argument Handler binds to the looper of the current thread, so the reload runs
            // on the main thread after 500 ms.
            Handler handler = new Handler();
            handler.postDelayed(new RefreshListRunnable(this), 500L);
        }

        this.settingDialog.dismiss();
    }
}
