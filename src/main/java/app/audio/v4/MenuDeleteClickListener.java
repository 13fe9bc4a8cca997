/*
 * Deletes the row chosen through the long-press menu, then closes the menu. From API 29 the path
 * is only passed on in a local "action_delete_video_by_q" broadcast. Older versions drop the path
 * from the fragment's list, delete the file, rescan the old path and queue a list reload after 500
 * ms.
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

public class MenuDeleteClickListener implements View.OnClickListener {
    public final VideoItemMenuLongClickListener owner;
    public final Dialog dialog;
    
    public MenuDeleteClickListener(VideoItemMenuLongClickListener videoItemMenuLongClickListener, Dialog dialog) {
        this.owner = videoItemMenuLongClickListener;
        this.dialog = dialog;
    }
    
    public void onClick(View view) {
        // The path is read first; the removal below would otherwise make the index point at the
        // next row.
        String filePath = owner.videoListAdapter.fragment.videoPaths.get(owner.position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            Intent intent = new Intent("action_delete_video_by_q");
            intent.putExtra("video_path", filePath);
            LocalBroadcastManager.getInstance(owner.videoListAdapter.fragment.getActivity()).sendBroadcast(intent);
        } else {
            owner.videoListAdapter.fragment.videoPaths.remove(owner.position);
            FileUtils.deleteFile(filePath);
            new MediaScanner(owner.videoListAdapter.fragment.getActivity().getApplicationContext(), filePath);
            // MenuRefreshRunnable does the reload on this Handler's thread once the 500 ms have
            // passed.
            new Handler().postDelayed(new MenuRefreshRunnable(this), 500);
        }
        dialog.dismiss();
    }
}
