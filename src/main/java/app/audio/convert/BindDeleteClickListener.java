/*
 * Deletes the video at the long-pressed row and then closes the menu dialog. From API 29 it only
 * sends the path out in a local broadcast with action "action_delete_video_by_q". Below that it
 * removes the list entry, deletes the file, rescans the path and reloads the list half a second
 * later.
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

public class BindDeleteClickListener implements View.OnClickListener {
    public final BindLongClickListener longClickListener;
    public final Dialog settingDialog;

    public BindDeleteClickListener(BindLongClickListener longClickListener, Dialog dialog) {
        this.longClickListener = longClickListener;
        this.settingDialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // On API 29 and above nothing is removed here; the path travels in the "video_path" extra.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent deleteIntent = new Intent("action_delete_video_by_q");
            String path = longClickListener.adapter.fragment.videoPaths.get(longClickListener.position);
            deleteIntent.putExtra("video_path", path);
            LocalBroadcastManager.getInstance(longClickListener.adapter.fragment
                    .getActivity()).sendBroadcast(deleteIntent);
        } else {
            // The path is read before remove(), because removing shifts every later entry down by
            // one index.
            String path = longClickListener.adapter.fragment.videoPaths.get(longClickListener.position);
            longClickListener.adapter.fragment.videoPaths.remove(longClickListener.position);
            FileUtils.deleteFile(path);
            new MediaScanner(longClickListener.adapter.fragment
                    .getActivity().getApplicationContext(),
                    path);
            // The reload is posted 500 ms later on the looper of the clicking thread, which is the
            // main thread.
            Handler handler = new Handler();
            handler.postDelayed(new BindRefreshListRunnable(this), 500L);
        }

        this.settingDialog.dismiss();
    }
}
