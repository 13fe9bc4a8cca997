/*
 * Handles a click on the emoji sticker tab, using the "emojis" preference as its download state.
 * With no state, it starts a download through the panel's download dialog. With "downloaded", it
 * checks the unzipped folder: if the folder is there, it selects the tab and switches the preview
 * panel to that folder; if not, it clears the state.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Toast;

import java.io.File;

import camera.effect.storage.EffectPaths;
import app.display.AppConfig;
import app.network.NetworkUtils;
import com.umeng.analytics.MobclickAgent;
import app.music.model.toast.ToastUtils;
import app.helper.ViewStringHelper;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class EmojiTabClickListener implements View.OnClickListener {
    public final StickerTabAdapter panel;
    public final StickerTabAdapter.StickerTabViewHolder tabViewHolder;
    public final int tabIndex;

    public EmojiTabClickListener(StickerTabAdapter stickerPanel, StickerTabAdapter.StickerTabViewHolder holder, int index) {
        this.panel = stickerPanel;
        this.tabViewHolder = holder;
        this.tabIndex = index;
    }

    @Override
    public void onClick(View v) {
        // Set on every click before any branch, so the panel is marked downloading even when the
        // click only selects the tab or shows the no-network toast.
        this.panel.downloading = true;
        String emojiState = PreferenceManager.getDefaultSharedPreferences(this.panel.context)
                .getString("emojis", null);
        File unzippedEmojiFolder = new File(ViewStringHelper.appendStringString(new StringBuilder().append(EffectPaths.stickerPath()), File.separator, "emojis"));
        // Every state other than "downloaded", including "downloading", enters this branch. Only a
        // null state starts a download, so a click during a download does nothing beyond the
        // network check.
        if (emojiState == null || !emojiState.equals("downloaded")) {
            if (!NetworkUtils.isNetworkAvailable(this.panel.context)) {
                try {
                    ToastUtils.makeText(this.panel.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception e3) {
                }
            } else if (emojiState == null) {
                this.tabViewHolder.progressView.setVisibility(View.VISIBLE);
                this.tabViewHolder.progressView.start();
                this.tabViewHolder.downloadIcon.setVisibility(View.GONE);
                ViewStringHelper.savePreference(this.panel.context, "emojis", "downloading");
                this.panel.showDownloadDialog(this.tabViewHolder, this.tabIndex, "emojis");
                // A stop_sleep_timer action is broadcast locally once the download dialog is
                // requested.
                ViewStringHelper.sendActionIntent("stop_sleep_timer", LocalBroadcastManager.getInstance(this.panel.context));
            }
        } else if (!unzippedEmojiFolder.exists() || !unzippedEmojiFolder.isDirectory()) {
            // The preference says downloaded but the folder is missing or not a directory, so the
            // state is cleared and no tab is selected; the next click with a network starts a
            // fresh download.
            this.panel.selectedIndex = -1;
            ViewStringHelper.savePreference(this.panel.context, "emojis", null);
            this.panel.notifyDataSetChanged();
        } else {
            this.panel.selectedIndex = this.tabIndex;
            this.panel.notifyDataSetChanged();
            if (this.panel.callback != null) {
                ((PreviewModeSwitcher) this.panel.callback)
                        .switchPanel(this.tabViewHolder.itemView, this.tabIndex, unzippedEmojiFolder.getAbsolutePath());
            }
            // The emoji tab is logged and stored as index 8, whatever tabIndex holds.
            MobclickAgent.onEvent(this.panel.context, "main_click_stickertab_para", "8");
            PreferenceManager.getDefaultSharedPreferences(this.panel.context)
                    .edit()
                    .putInt("sticker_tab_click_index", 8)
                    .apply();
        }
    }
}
