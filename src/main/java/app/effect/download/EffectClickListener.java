/*
 * Picks the row's action from two sources: its "scenes_<row>" preference and whether its folder
 * exists under the adapter's sceneDir. A download marks the row "downloading" and builds and shows
 * the dialog. It starts an OkGo GET tagged row - 1 and wires the dialog's close controls and
 * dismiss listener. DownloadCallback2, CancelDownloadListener and SceneDismissListener later act
 * on the same adapter fields: dialog, selectedPosition and listener. Selecting a row sets
 * selectedPosition, informs the listener and redraws the adapter so highlights follow.
 */
package app.effect.download;

import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import app.display.AppConfig;
import app.network.NetworkUtils;
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectRegistry;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.p009ui.seekbar.NumberProgressBar;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;
import androidx.appcompat.app.AlertDialog;

/**
 * Click handler for scene rows. Row 0 clears the scene. Other rows either select their scene when it
 * is downloaded, or start its download with a progress dialog.
 */
public class EffectClickListener implements View.OnClickListener {
    public final SceneAdapter owner;
    /**
     * Row 0 is the clearing row; row N maps to list entry N - 1 and to request tag N - 1.
     */
    public final int position;
    public final SceneAdapter.SceneViewHolder holder;

    public EffectClickListener(SceneAdapter sceneAdapter, int i, SceneAdapter.SceneViewHolder holder) {
        this.owner = sceneAdapter;
        this.position = i;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The first item removes the current scene.
        if (this.position == 0) {
            SceneAdapter adapter = this.owner;
            adapter.selectedPosition = this.position;
            if (adapter.listener != null) {
                adapter.listener.onSceneSelected(null);
            }
            this.owner.notifyDataSetChanged();
            PreferenceManager.getDefaultSharedPreferences(this.owner.context).edit().putBoolean("take_sticker_photo_to_prime", false).apply();
            this.owner.context.sendBroadcast(new Intent("update_takephoto_btn_state"));
            return;
        }
        // The download state is read from key "scenes_<row>" and the path is "scenes_<row>", the
        // names the adapter's bind uses.
        String setting = PreferenceManager.getDefaultSharedPreferences(this.owner.context).getString("scenes_" + this.position, null);
        String path = ViewStringHelper.appendStringStringInt(new StringBuilder().append(this.owner.sceneDir), File.separator, "scenes_", this.position);
        File file = new File(path);
        // Any state other than "downloaded" takes this branch. A row already marked "downloading"
        // does nothing here while the network is up, so a second tap does not start another
        // request. Without a network, any row in this branch shows the toast.
        if (setting == null || !setting.equals("downloaded")) {
            if (!NetworkUtils.isNetworkAvailable(this.owner.context)) {
                try {
                    // Toast failures are swallowed so the tap does not throw.
                    ToastUtils.makeText(this.owner.context, "No network", Toast.LENGTH_SHORT).show();
                } catch (Exception ignored) {
                }
            } else if (setting != null) {
            } else {
                this.holder.progressBar.setVisibility(View.VISIBLE);
                this.holder.progressBar.start();
                this.holder.downloadIcon.setVisibility(View.GONE);
                this.holder.redPoint.setVisibility(View.GONE);
                // The "downloading" mark is saved before the dialog is built, so the adapter's
                // bind can keep the spinner on while the dialog is open.
                ViewStringHelper.savePreference(this.owner.context, "scenes_" + this.position, "downloading");
                SceneAdapter adapter = this.owner;
                SceneAdapter.SceneViewHolder viewHolder = this.holder;
                DiskCacheStrategy strategy = DiskCacheStrategy.ALL;
                System.currentTimeMillis();
                Context context = adapter.context;
                AlertDialog.Builder builder = new AlertDialog.Builder(context, R.style.DialogTheme);
                View dialogView = View.inflate(adapter.context, R.layout.dialog_download, null);
                ImageView closeAd = (ImageView) dialogView.findViewById(R.id.close_ad);
                ImageView logo = (ImageView) dialogView.findViewById(R.id.logo);
                FrameLayout close = (FrameLayout) dialogView.findViewById(R.id.close);
                TextView content = (TextView) dialogView.findViewById(com.karumi.dexter.R.id.content);
                NumberProgressBar numberBar = (NumberProgressBar) dialogView.findViewById(R.id.number_bar);
                LinearLayout adLayout = (LinearLayout) dialogView.findViewById(R.id.ad_layout);
                FrameLayout frameAdLayout = (FrameLayout) dialogView.findViewById(R.id.frame_ad_layout);
                View divider = dialogView.findViewById(R.id.divider);
                RelativeLayout downloadLayout = (RelativeLayout) dialogView.findViewById(R.id.download_layout);
                builder.setView(dialogView);
                (adapter.dialog = builder.create()).setCancelable(true);
                adapter.dialog.setCanceledOnTouchOutside(false);
                // The logo URL is a decrypted base followed by "<row>.png". The base depends on
                // AppConfig.isPrimaryServer, and only the primary branch catches load errors.
                if (AppConfig.isPrimaryServer) {
                    try {
                        DrawableTypeRequest<String> request = Glide.with(adapter.context)
                                .load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op")
                                        + this.position + ".png");
                        request.diskCacheStrategy(strategy);
                        request.into(logo);
                    } catch (Exception ignored) {
                    }
                } else {
                    DrawableTypeRequest<String> request = Glide.with(adapter.context)
                            .load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                    + this.position + ".png");
                    request.diskCacheStrategy(strategy);
                    request.into(logo);
                }
                // Row N downloads the list's entry N - 1 (row 0 is the blur item).
                if (adapter.items.size() > 0 && adapter.items.size() > this.position - 1) {
                    // Example: with 5 items, row 5 passes (5 > 4) and downloads entry 4, while row
                    // 6 fails (5 > 5 is false) and its dialog opens with no request started. When
                    // a download starts, the ad close icon, ad frame and divider are hidden and
                    // the close frame is shown.
                    closeAd.setVisibility(View.GONE);
                    frameAdLayout.setVisibility(View.GONE);
                    divider.setVisibility(View.GONE);
                    close.setVisibility(View.VISIBLE);
                    // Each list entry goes through decryptDes to give the download URL.
                    String url = MediaUtils.decryptDes(adapter.items.get(this.position - 1));
                    com.lzy.okgo.request.GetRequest<File> request = new com.lzy.okgo.request.GetRequest<>(url);
                    // Tag row - 1 is the id that CancelDownloadListener passes to OkGo's cancelTag
                    // for this row.
                    request.tag(this.position - 1);
                    StringBuilder pathBuilder = new StringBuilder();
                    ViewStringHelper.appendPublicDirPath(Environment.DIRECTORY_DOWNLOADS, pathBuilder);
                    String downloadDir = ViewStringHelper.appendStringString(pathBuilder, File.separator, "camera");
                    // The zip is saved as "scenes_<row>.zip" under a "camera" folder beneath the
                    // Downloads directory name. Its completion is reported to DownloadCallback2
                    // with the row's scene.
                    request.execute(new DownloadCallback2(adapter, downloadDir, "scenes_" + this.position + ".zip", downloadLayout, viewHolder, this.position));
                }
                // All three handlers get row - 1 as the request id and the row as the scene index.
                // When a download started, closeAd is hidden, leaving close as the visible
                // control.
                closeAd.setOnClickListener(new CancelDownloadListener(adapter, this.position - 1, viewHolder, this.position));
                close.setOnClickListener(new SceneItemClickListener(adapter, this.position - 1, viewHolder, this.position));
                adapter.dialog.setOnDismissListener(new SceneDismissListener(adapter, downloadLayout, this.position - 1, viewHolder, this.position));
                try {
                    // Failures while showing or sizing the dialog are caught, so a download
                    // started above keeps running.
                    adapter.dialog.show();
                    WindowManager.LayoutParams attributes = adapter.dialog.getWindow().getAttributes();
                    // The width is 326 converted by dpToPx for this context. A height of -2 is
                    // WRAP_CONTENT and gravity 17 is CENTER.
                    attributes.width = Math.round(DisplayUtilKt.dpToPx(adapter.context, 326.0F));
                    attributes.height = WindowManager.LayoutParams.WRAP_CONTENT;
                    attributes.gravity = Gravity.CENTER;
                    adapter.dialog.getWindow().setAttributes(attributes);
                } catch (Exception ignored) {
                }
                // Sent whether or not the dialog showed, since it follows the try.
                this.owner.context.sendBroadcast(new Intent("stop_sleep_timer"));
            }
        } else if (file.exists() && file.isDirectory()) {
            // A "downloaded" row whose folder is present is selected with an EffectInfo whose id
            // and name are both "scenes_<row>".
            this.owner.selectedPosition = this.position;
            EffectRegistry.EffectInfo info = new EffectRegistry.EffectInfo("scenes_" + this.position, 3, file.getPath(), "scenes_" + this.position, "effect");
            if (this.owner.listener != null) {
                this.owner.listener.onSceneSelected(info);
            }
            this.owner.notifyDataSetChanged();
        } else {
            // The row is stored as "downloaded" but has no folder. The selection is cleared and
            // the row's key reset to null, so the next tap with a network takes the download path.
            this.owner.clearSelection();
            ViewStringHelper.savePreference(this.owner.context, "scenes_" + this.position, null);
        }
    }
}
