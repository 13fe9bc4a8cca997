/*
 * Selects a sticker tab on click. The adapter's selected index is set and redrawn, the preview is
 * asked to switch to that tab's panel with no folder path, and the click is logged and stored as
 * the last tab index.
 */
package app.camera.listeners;

import android.preference.PreferenceManager;
import android.view.View;

import com.umeng.analytics.MobclickAgent;

public class StickerTabClickListener implements View.OnClickListener {
    public final StickerTabAdapter stickerPanel;
    public final int tabIndex;
    public final StickerTabAdapter.StickerTabViewHolder viewHolder;

    public StickerTabClickListener(StickerTabAdapter panel, int index, StickerTabAdapter.StickerTabViewHolder holder) {
        this.stickerPanel = panel;
        this.tabIndex = index;
        this.viewHolder = holder;
    }

    @Override
    public void onClick(View v) {
        // Any exception is swallowed, so a failure part way through leaves the later steps, such
        // as the analytics event and stored index, undone.
        try {
            // Tab 3 also sets a preference flag that marks its red point as cleared.
            if (tabIndex == 3) {
                PreferenceManager.getDefaultSharedPreferences(stickerPanel.context)
                        .edit()
                        .putBoolean("clear_summer_red_point", true)
                        .apply();
            }
            this.stickerPanel.selectedIndex = this.tabIndex;
            // tells the adapter's observers that the data changed
            this.stickerPanel.notifyDataSetChanged();
            if (this.stickerPanel.callback != null) {
                ((PreviewModeSwitcher) this.stickerPanel.callback)
                        .switchPanel(this.viewHolder.itemView, this.tabIndex, null);
            }
            // Cleared here, whereas the emoji tab listener sets it on every click.
            this.stickerPanel.downloading = false;
            MobclickAgent.onEvent(this.stickerPanel.context, "main_click_stickertab_para", String.valueOf(this.tabIndex));
            PreferenceManager.getDefaultSharedPreferences(this.stickerPanel.context)
                    .edit()
                    .putInt("sticker_tab_click_index", this.tabIndex)
                    .apply();
        } catch (Exception e) {
        }
    }
}
