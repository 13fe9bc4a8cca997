/*
 * Handles a tap on the tab for the "other" sticker pack, whose state is kept in default
 * SharedPreferences under "other" and whose files are in the "other" folder under the sticker
 * path. If the state is "downloaded" and the folder exists, the tap selects the tab and opens its
 * panel. If the state is "downloaded" but the folder is missing, the state is reset. With no state
 * and a network, a download starts through StickerTabAdapter.showDownloadDialog; a "downloading"
 * state with a network matches no branch, so the tap does nothing.
 */
package app.camera.listeners;

import com.umeng.analytics.MobclickAgent;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import app.display.AppConfig;
import app.network.NetworkUtils;
import camera.effect.storage.EffectPaths;
import app.music.model.toast.ToastUtils;
import app.helper.ViewStringHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class OtherStickerClickListener implements View.OnClickListener {
    public final StickerTabAdapter adapter;
    public final StickerTabAdapter.StickerTabViewHolder holder;
    /**
     * Adapter position of this tab; it becomes the adapter's selectedIndex and the index passed to
     * the download.
     */
    public final int position;

    public OtherStickerClickListener(StickerTabAdapter adapter, StickerTabAdapter.StickerTabViewHolder holder, int position) {
        this.adapter = adapter;
        this.holder = holder;
        this.position = position;
    }

    @Override // android.view.View.OnClickListener
    public void onClick(View v) {
        this.adapter.downloading = false;
        String state = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getString("other", null);
        File folder = new File(ViewStringHelper.appendStringString(new StringBuilder().append(EffectPaths.stickerPath()), File.separator, "other"));
        if (state != null && state.equals("downloaded")) {
            if (folder.exists() && folder.isDirectory()) {
                StickerTabAdapter stickerTabAdapter = this.adapter;
                stickerTabAdapter.selectedIndex = this.position;
                stickerTabAdapter.notifyDataSetChanged();
                StickerTabAdapter.StickerTabCallback callback = this.adapter.callback;
                // The callback must be a PreviewModeSwitcher, since it is cast to one before
                // switchPanel receives the folder path.
                if (callback != null) {
                    ((PreviewModeSwitcher) callback).switchPanel(this.holder.itemView, this.position, folder.getAbsolutePath());
                }
                // The analytics value and the stored click index are the literal 9, not position.
                MobclickAgent.onEvent(this.adapter.context, "main_click_stickertab_para", "9");
                PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putInt("sticker_tab_click_index", 9).apply();
                return;
            }
            // The folder is gone although marked as downloaded: reset the state
            StickerTabAdapter stickerTabAdapter2 = this.adapter;
            // A value of -1 leaves no tab selected; on the rebind the download icon shows, and a
            // new tap is needed to fetch the pack.
            stickerTabAdapter2.selectedIndex = -1;
            ViewStringHelper.savePreference(stickerTabAdapter2.context, "other", null);
            this.adapter.notifyDataSetChanged();
        } else if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
            try {
                ToastUtils.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception e) {
            }
        } else if (state == null) {
            // The spinner and the "downloading" state are set before the dialog opens, so a rebind
            // while the dialog shows keeps the spinner instead of clearing the state.
            this.holder.progressView.setVisibility(View.VISIBLE);
            this.holder.progressView.start();
            this.holder.downloadIcon.setVisibility(View.GONE);
            ViewStringHelper.savePreference(this.adapter.context, "other", "downloading");
            this.adapter.showDownloadDialog(this.holder, this.position, "other");
            // Pairs with the "start_sleep_timer" broadcast that the adapter's dialog sends when it
            // is dismissed.
            ViewStringHelper.sendActionIntent("stop_sleep_timer", LocalBroadcastManager.getInstance(this.adapter.context));
        }
    }
}
