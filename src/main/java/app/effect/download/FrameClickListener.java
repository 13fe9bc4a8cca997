/*
 * Handles a tap on a downloadable frame item by the stored state of its preference key. No key
 * starts a download through the adapter's dialog. "downloaded" with its folder present selects the
 * frame, and "downloaded" with the folder gone clears the key. "downloading" is ignored while the
 * network is up. Without a network, any state other than "downloaded" only shows a toast.
 */
package app.effect.download;

import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import app.helper.ViewStringHelper;
import app.music.model.toast.ToastUtils;
import app.network.NetworkUtils;
import camera.effect.storage.EffectRegistry;

import java.io.File;

/**
 * Click handler for a frame item, driven by the key frame_<index> as the glasses items are: a
 * downloaded frame whose folder is there is selected, a stale key is cleared, and a frame not yet
 * downloaded opens the download dialog when the network is up.
 */
public class FrameClickListener implements View.OnClickListener {
    public final FrameEffectAdapter adapter;
    public final int index;
    public final FrameEffectAdapter.EffectViewHolder holder;
    public final int position;

    public FrameClickListener(FrameEffectAdapter adapter, int index, FrameEffectAdapter.EffectViewHolder holder, int position) {
        this.adapter = adapter;
        this.index = index;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // For index 5 the key is frame_5 and the folder is frameDir/frame_5; the key and the
        // folder name are the same string.
        String key = "frame_" + this.index;
        String state = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getString(key, null);
        File frameFolder = new File(this.adapter.frameDir + File.separator + key);
        if (state == null || !state.equals("downloaded")) {
            // An exception from the toast is swallowed.
            if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
                try {
                    ToastUtils.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            } else if (state == null) {
                // The row's spinner replaces its download icon and red point before the dialog
                // opens.
                this.holder.progressBar.setVisibility(View.VISIBLE);
                this.holder.progressBar.start();
                this.holder.downloadIcon.setVisibility(View.GONE);
                this.holder.redPoint.setVisibility(View.GONE);
                SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                // The state is written before the dialog is shown, so a second tap while it is up
                // matches no branch and does nothing.
                ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_"), this.index, edit, "downloading");
                this.adapter.showDownloadDialog(this.holder, this.position, this.index);
                this.adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
                // The bind hides a frame's red point once frame_red_point_<index> is "clear".
                if (this.index > 20) {
                    // Frames at index 20 or below keep their red-point key unchanged.
                    SharedPreferences.Editor redPointEdit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
                    ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_red_point_"), this.index, redPointEdit, "clear");
                }
            }
        } else if (!frameFolder.exists() || !frameFolder.isDirectory()) {
            SharedPreferences.Editor edit = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit();
            // The null state puts the frame back on the not-downloaded branch for the next tap.
            ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_"), this.index, edit, null);
            this.adapter.resetSelection();
        } else {
            this.adapter.selectedPosition = this.position;
            // Built from the key and the frame folder's path, in the same form
            // OnlineEffectClickListener uses for its effects.
            EffectRegistry.EffectInfo effectInfo = new EffectRegistry.EffectInfo(key, 3, frameFolder.getPath(), key, "effect");
            if (this.adapter.listener != null) {
                this.adapter.listener.onEffectSelected(effectInfo);
            }
            // Redraws every row so the highlight moves to selectedPosition.
            this.adapter.notifyDataSetChanged();
        }
    }
}
