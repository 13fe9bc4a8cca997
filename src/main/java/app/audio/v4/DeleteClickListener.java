/*
 * Deletes the file behind a long-pressed row after the user picks Delete in the row's menu. On API
 * 29 and above it only sends the path in a local broadcast. Below that it removes the path from
 * the fragment's list, deletes the file, rescans it and schedules a list reload 500 ms later. The
 * menu dialog is dismissed in both branches.
 */
package app.audio.v4;

import android.app.Dialog;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.view.View;

import app.util.FileUtils;
import app.media.MediaScanner;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class DeleteClickListener implements View.OnClickListener {
    public final MusicItemLongClickListener owner;
    public final Dialog dialog;
    
    public DeleteClickListener(MusicItemLongClickListener musicItemLongClickListener, Dialog dialog) {
        this.owner = musicItemLongClickListener;
        this.dialog = dialog;
    }
    
    public void onClick(View view) {
        // The path is read before any removal, because remove shifts every later entry down by
        // one.
        String filePath = owner.videoListAdapter.fragment.videoPaths.get(owner.position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent("action_delete_video_by_q");
            intent.putExtra("video_path", filePath);
            LocalBroadcastManager.getInstance(owner.videoListAdapter.fragment.getActivity()).sendBroadcast(intent);
        } else {
            owner.videoListAdapter.fragment.videoPaths.remove(owner.position);
            FileUtils.deleteFile(filePath);
            new MediaScanner(owner.videoListAdapter.fragment.getActivity().getApplicationContext(), filePath);
            // DeleteRefreshRunnable performs the reload 500 ms later on the thread that created
            // this Handler.
            new Handler().postDelayed(new DeleteRefreshRunnable(this), 500);
        }
        dialog.dismiss();
    }
}
