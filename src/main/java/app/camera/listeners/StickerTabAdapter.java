/*
 * Backs a row of ten sticker tabs. Positions 0 to 7 are local tabs; 8 ("emojis") and 9 ("other")
 * are downloadable packs whose state is stored in default SharedPreferences under those keys as
 * null, "downloading" or "downloaded". onBindViewHolder checks that state against the pack folder
 * under the sticker path, draws the icon and spinner, and attaches a per-position click listener.
 * Those listeners call showDownloadDialog, which fetches a zip, unzips it into the sticker path,
 * marks the key "downloaded" and broadcasts "show_online_sticker". selectedIndex is shared with
 * the listeners, and each change is followed by notifyDataSetChanged so every tab redraws.
 */
package app.camera.listeners;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.seekbar.NumberProgressBar;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

import app.display.AppConfig;
import camera.effect.storage.EffectPaths;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import app.util.common.DisplayUtilKt;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.appcompat.app.AlertDialog;

public class StickerTabAdapter extends RecyclerView.Adapter {
    /**
     * Called from the click listeners; OtherStickerClickListener casts it to PreviewModeSwitcher.
     */
    public StickerTabCallback callback;
    public Context context;
    /**
     * Holds the most recent download dialog; onBindViewHolder checks isShowing so that a rebind
     * does not wipe a "downloading" state mid-download.
     */
    public Dialog downloadDialog;
    /**
     * Set once in the constructor and indexed by tab position in showDownloadDialog; positions 8
     * and 9 hold encrypted strings that MediaUtils.decryptDes turns into the address, and the rest
     * hold the literal text "null".
     */
    public String[] urls;
    /**
     * Position drawn with its selected icon; OtherStickerClickListener sets -1 so that no tab
     * matches.
     */
    public int selectedIndex = 0;
    public boolean downloading = false;
    public String[] primaryUrls = {"null", "null", "null", "null", "null", "null", "null", "null", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqAQ1vr7DjqZfUZD0b5Tg5pU=", "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUuW/A2K0uWJot45SYNaROqEdNCgSKz51UZYR0jBm9PNM="};
    public String[] secondaryUrls = {"null", "null", "null", "null", "null", "null", "null", "null", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrroq0/4fHPtZ7WdmvfZnIWNMg=", "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNPHDtb2rSVJ1k1eG1Eqrrome+tOptXt1kMUyDBO2p9bM="};
    /**
     * The length of this array (10) is the item count, and tabIconsSelected must list the same
     * tabs in the same order.
     */
    public int[] tabIcons = {R.drawable.ic_camera_tab_my, R.drawable.ic_camera_tab_effect, R.drawable.ic_camera_tab_new, R.drawable.ic_camera_tab_summer, R.drawable.ic_tab_glasses_effect, R.drawable.ic_tab_scenes_effect, R.drawable.ic_tab_frame_effect, R.drawable.ic_camera_tab_seal, R.drawable.ic_camera_tab_emojis, R.drawable.ic_camera_tab_other};
    public int[] tabIconsSelected = {R.drawable.ic_camera_tab_my_select, R.drawable.ic_camera_tab_effect_select, R.drawable.ic_camera_tab_new_select, R.drawable.ic_camera_tab_summer_select, R.drawable.ic_tab_glasses_effect_select, R.drawable.ic_tab_scenes_effect_select, R.drawable.ic_tab_frame_effect_select, R.drawable.ic_camera_tab_seal_select, R.drawable.ic_camera_tab_emojis_select, R.drawable.ic_camera_tab_other_select};

    public interface StickerTabCallback {
        /**
         * OtherStickerClickListener passes the pack folder's absolute path as tabKey.
         */
        void switchPanel(View view, int position, String tabKey);
    }

    public StickerTabAdapter(Context context) {
        this.context = context;
        new File(EffectPaths.stickerPath());
        // urls points at one of the two arrays rather than a copy, so each index refers to the
        // same tab in both arrays.
        if (AppConfig.isPrimaryServer) {
            this.urls = this.primaryUrls;
        } else {
            this.urls = this.secondaryUrls;
        }
    }

    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        this.notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return this.tabIcons.length;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        StickerTabViewHolder holder = (StickerTabViewHolder) viewHolder;
        try {
            // Since position equals selectedIndex here, this reads the selected icon for the
            // current tab; a missing resource is swallowed and leaves the old image.
            if (position == this.selectedIndex) {
                holder.tabImage.setImageResource(this.tabIconsSelected[this.selectedIndex]);
            } else {
                holder.tabImage.setImageResource(this.tabIcons[position]);
            }
        } catch (Exception e) {
        }
        // Only tab 3 can show the red dot, and it stays until "clear_summer_red_point" becomes
        // true.
        if (position == 3) {
            if (PreferenceManager.getDefaultSharedPreferences(this.context).getBoolean("clear_summer_red_point", false)) {
                holder.redPoint.setVisibility(View.GONE);
            } else {
                holder.redPoint.setVisibility(View.VISIBLE);
            }
        } else {
            holder.redPoint.setVisibility(View.GONE);
        }
        // Local tabs never show a spinner or download icon, which also stops a spinner left over
        // from a recycled holder.
        if (position <= 7) {
            holder.progressView.setVisibility(View.INVISIBLE);
            holder.progressView.stop();
            holder.downloadIcon.setVisibility(View.GONE);
        } else if (position == 8) {
            // Each bind syncs the preference with the disk: if the folder exists the tab is marked
            // "downloaded", otherwise the state is cleared unless the download dialog is open.
            File folder = new File(ViewStringHelper.appendStringString(new StringBuilder().append(EffectPaths.stickerPath()), File.separator, "emojis"));
            if (folder.exists() && folder.isDirectory()) {
                ViewStringHelper.savePreference(this.context, "emojis", "downloaded");
            } else if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
                ViewStringHelper.savePreference(this.context, "emojis", null);
            }
            // Example: the folder is missing and the dialog is open, so the preference keeps
            // "downloading" and the spinner keeps turning; once the dialog is closed, the same
            // bind clears the state and shows the download icon.
            String state = PreferenceManager.getDefaultSharedPreferences(this.context).getString("emojis", null);
            if (state != null && state.equals("downloading")) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        } else if (position == 9) {
            // Same steps as tab 8 with the key "other"; a change to one branch has to be copied to
            // the other.
            File folder2 = new File(ViewStringHelper.appendStringString(new StringBuilder().append(EffectPaths.stickerPath()), File.separator, "other"));
            if (folder2.exists() && folder2.isDirectory()) {
                ViewStringHelper.savePreference(this.context, "other", "downloaded");
            } else if (this.downloadDialog == null || !this.downloadDialog.isShowing()) {
                ViewStringHelper.savePreference(this.context, "other", null);
            }
            String state2 = PreferenceManager.getDefaultSharedPreferences(this.context).getString("other", null);
            if (state2 != null && state2.equals("downloading")) {
                holder.progressView.setVisibility(View.VISIBLE);
                holder.progressView.start();
                holder.downloadIcon.setVisibility(View.GONE);
            } else if (state2 != null && state2.equals("downloaded")) {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.GONE);
            } else {
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
            }
        }
        // Every holder gets a fresh listener that keeps this position, so a recycled view never
        // keeps the previous tab's handler.
        if (position <= 7) {
            holder.itemView.setOnClickListener(new StickerTabClickListener(this, position, holder));
        } else if (position == 8) {
            holder.itemView.setOnClickListener(new EmojiTabClickListener(this, holder, position));
        } else if (position == 9) {
            holder.itemView.setOnClickListener(new OtherStickerClickListener(this, holder, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches item views itself.
        return new StickerTabViewHolder(LayoutInflater.from(this.context).inflate(R.layout.sticker_tab_item_layout, parent, false));
    }

    public class StickerTabViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public RotateLoading progressView;
        public View redPoint;
        public ImageView tabImage;

        public StickerTabViewHolder(View view) {
            super(view);
            this.tabImage = (ImageView) view.findViewById(R.id.sticker_tab);
            this.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
            this.progressView = (RotateLoading) view.findViewById(R.id.progress_bar);
            this.redPoint = view.findViewById(R.id.red_point);
        }
    }

    /**
     * Downloads the pack for tab index and tracks it under key, which serves at once as the
     * preference key, the zip file name and the unpacked folder name. index must be a valid
     * position in urls and tabIcons. Each call creates a new dialog and replaces the one held in
     * downloadDialog.
     */
    public void showDownloadDialog(final StickerTabViewHolder holder, final int index, final String key) {
        System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogTheme);
        View dialogView = View.inflate(this.context, R.layout.dialog_download, null);
        final ImageView closeAd = (ImageView) dialogView.findViewById(R.id.close_ad);
        final ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
        final FrameLayout closeLayout = (FrameLayout) dialogView.findViewById(R.id.close);
        TextView content = (TextView) dialogView.findViewById(com.karumi.dexter.R.id.content);
        NumberProgressBar numberProgressBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
        LinearLayout linearLayout = (LinearLayout) dialogView.findViewById(R.id.ad_layout);
        FrameLayout fad = (FrameLayout) dialogView.findViewById(R.id.frame_ad_layout);
        View divider = dialogView.findViewById(R.id.divider);
        final RelativeLayout downloadLayout = (RelativeLayout) dialogView.findViewById(R.id.download_layout);
        builder.setView(dialogView);
        this.downloadDialog = builder.create();
        // The back key can close the dialog but a touch outside cannot; either way the dismiss
        // listener resets the state.
        this.downloadDialog.setCancelable(true);
        this.downloadDialog.setCanceledOnTouchOutside(false);
        try {
            logo.setImageResource(this.tabIcons[index]);
        } catch (Exception e) {
        }
        // 8 is View.GONE: the ad close button and ad frame are hidden, so closeLayout is the only
        // visible close control.
        closeAd.setVisibility(8);
        fad.setVisibility(8);
        divider.setVisibility(View.GONE);
        closeLayout.setVisibility(View.VISIBLE);
        String downloadUrl = MediaUtils.decryptDes(this.urls[index]);
        com.lzy.okgo.request.GetRequest<File> request = new com.lzy.okgo.request.GetRequest<>(downloadUrl);
        // Tag the request with the tab index so that it can be cancelled later
        request.tag(Integer.valueOf(index));
        StringBuilder downloadsDir = new StringBuilder();
        // The zip is written to the public Downloads folder as scamera/<key>.zip, e.g.
        // scamera/other.zip for tab 9.
        ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DOWNLOADS, downloadsDir);
        String directoryPath = ViewStringHelper.appendStringString(downloadsDir, File.separator, "scamera");
        request.execute(new com.lzy.okgo.callback.FileCallback(directoryPath, ViewStringHelper.concatTwo(key, ".zip")) {
            @Override
            public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                File file = response.body();
                // A null body leaves the dialog open and the state at "downloading".
                if (file != null) {
                    try {
                        // Dismissing fires the dismiss listener below, which writes null to the
                        // key; the folder check in onBindViewHolder is what restores "downloaded"
                        // on the rebind.
                        StickerTabAdapter.this.downloadDialog.dismiss();
                        holder.progressView.setVisibility(View.INVISIBLE);
                        holder.progressView.stop();
                        // The panel path built below is stickerPath/key, so it matches only if the
                        // archive unpacks into a folder named after key.
                        MediaUtils.unzipHelper(file.getAbsolutePath(), EffectPaths.stickerPath());
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(key, "downloaded").apply();
                        if (file != null && file.exists()) {
                            // The zip is removed once unpacked; only the extracted folder remains.
                            file.delete();
                        }
                        StickerTabAdapter.this.selectedIndex = index;
                        File folder = new File(EffectPaths.stickerPath() + File.separator + key);
                        Intent intent = new Intent("show_online_sticker");
                        intent.putExtra("path", folder.getAbsolutePath());
                        LocalBroadcastManager.getInstance(StickerTabAdapter.this.context).sendBroadcast(intent);
                        String appName = AppConfig.appName;
                        // The stored click index takes the downloaded tab's index, e.g. 8 for
                        // emojis.
                        PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putInt("sticker_tab_click_index", index).apply();
                        StickerTabAdapter.this.notifyDataSetChanged();
                    } catch (Exception e2) {
                    }
                }
            }
        });
        closeAd.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                StickerTabAdapter.this.downloadDialog.dismiss();
                // Cancel the pending download of this tab
                com.lzy.okgo.OkGo.getInstance().cancelTag(index);
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(key, null).apply();
                StickerTabAdapter.this.notifyDataSetChanged();
            }
        });
        closeLayout.setOnClickListener(new View.OnClickListener() {
            @Override // android.view.View.OnClickListener
            public void onClick(View v) {
                StickerTabAdapter.this.downloadDialog.dismiss();
                com.lzy.okgo.OkGo.getInstance().cancelTag(index);
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(key, null).apply();
                StickerTabAdapter.this.notifyDataSetChanged();
            }
        });
        this.downloadDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override // android.content.DialogInterface.OnDismissListener
            public void onDismiss(DialogInterface dialog) {
                // Runs for every dismissal, including the one after a successful download; it
                // resets the tab to the not-downloaded look and sends "start_sleep_timer", which
                // pairs with the "stop_sleep_timer" broadcast sent when the download was started.
                downloadLayout.setVisibility(View.VISIBLE);
                com.lzy.okgo.OkGo.getInstance().cancelTag(index);
                holder.progressView.setVisibility(View.INVISIBLE);
                holder.progressView.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                PreferenceManager.getDefaultSharedPreferences(StickerTabAdapter.this.context).edit().putString(key, null).apply();
                StickerTabAdapter.this.notifyDataSetChanged();
                ViewStringHelper.sendActionIntent("start_sleep_timer", LocalBroadcastManager.getInstance(StickerTabAdapter.this.context));
            }
        });
        try {
            // The window attributes are changed only after show(); the width is 326 dp in pixels
            // (978 px at density 3.0), -2 is WRAP_CONTENT for the height and 17 is Gravity.CENTER.
            this.downloadDialog.show();
            WindowManager.LayoutParams lp = this.downloadDialog.getWindow().getAttributes();
            lp.width = Math.round(DisplayUtilKt.dpToPx(this.context, 326.0f));
            lp.height = -2;
            lp.gravity = 17;
            this.downloadDialog.getWindow().setAttributes(lp);
        } catch (Exception e2) {
        }
    }
}
