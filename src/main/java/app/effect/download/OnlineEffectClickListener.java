/*
 * Handles a tap on a downloadable effect row by the stored state of its summer_ key. A tap on a
 * present "downloaded" effect selects it, and a stale one loses its key. With no key and a
 * network, the row shows a spinner, the key becomes "downloading", and showDownloadDialog starts
 * an OkGo file request. Success loads and selects the effect. Closing the dialog by any path
 * cancels the request and resets the row unless the download finished.
 */
package app.effect.download;

import android.content.DialogInterface;
import android.content.Intent;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;

import app.media.utils.MediaUtils;
import app.music.model.toast.ToastUtils;
import app.network.NetworkUtils;
import app.util.common.DisplayUtilKt;
import camera.effect.storage.EffectRegistry;
import camera.effect.storage.EffectResourceLoader;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;

/**
 * Click handler for a "summer" effect, driven by the key summer_<number> as the glasses items are:
 * a downloaded effect whose folder is there is selected, a stale key is cleared, and an effect not
 * yet downloaded opens the download dialog, which fetches the list's address for the row.
 */
public class OnlineEffectClickListener implements View.OnClickListener {
    public final OnlineEffectAdapter adapter;
    public final int number;
    public final OnlineEffectAdapter.ViewHolder holder;
    public final int position;

    public OnlineEffectClickListener(OnlineEffectAdapter adapter, int number, OnlineEffectAdapter.ViewHolder holder, int position) {
        this.adapter = adapter;
        this.number = number;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View view) {
        // For number 7 the key is summer_7, the folder is cacheDir/summer_7, and the download is
        // saved as summer_7.zip.
        final String key = "summer_" + this.number;
        String state = PreferenceManager.getDefaultSharedPreferences(this.adapter.context).getString(key, null);
        final File folder = new File(this.adapter.cacheDir + File.separator + key);
        // A downloaded effect needs no network, so this check comes before the network test.
        if (state != null && state.equals("downloaded")) {
            if (folder.exists() && folder.isDirectory()) {
                this.adapter.selectedPosition = this.position;
                if (this.adapter.listener != null) {
                    this.adapter.listener.onEffectSelected(new EffectRegistry.EffectInfo(key, 3, folder.getPath(), key, "effect"));
                }
                this.adapter.notifyDataSetChanged();
            } else {
                // A null value removes the key from SharedPreferences, so the next tap takes the
                // download path.
                PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString(key, null).apply();
                this.adapter.clearSelection();
            }
        } else if (!NetworkUtils.isNetworkAvailable(this.adapter.context)) {
            try {
                ToastUtils.makeText(this.adapter.context, "No network", Toast.LENGTH_SHORT).show();
            } catch (Exception ignored) {
            }
        } else if (state == null) {
            this.holder.loading.setVisibility(View.VISIBLE);
            this.holder.loading.start();
            this.holder.downloadIcon.setVisibility(View.GONE);
            this.holder.redPoint.setVisibility(View.GONE);
            // Set before the dialog opens, so a repeated tap is ignored until onDismiss clears the
            // key or success replaces it.
            PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString(key, "downloading").apply();
            if (this.number > 20) {
                PreferenceManager.getDefaultSharedPreferences(this.adapter.context).edit().putString("summer_red_point_" + this.number, "clear").apply();
            }
            showDownloadDialog(key, folder);
            // Paired with the start_sleep_timer broadcast in onDismiss.
            this.adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
        }
    }

    /** The dialog of the other lists: any way of closing it cancels the download and resets the row. */
    private void showDownloadDialog(final String key, final File folder) {
        View dialogView = View.inflate(this.adapter.context, R.layout.dialog_download, null);
        ((ImageView) dialogView.findViewById(R.id.logo)).setImageDrawable(this.holder.thumbImage.getDrawable());
        // The ad views and the divider of the shared layout are hidden.
        dialogView.findViewById(R.id.close_ad).setVisibility(View.GONE);
        dialogView.findViewById(R.id.frame_ad_layout).setVisibility(View.GONE);
        dialogView.findViewById(R.id.divider).setVisibility(View.GONE);
        this.adapter.dialog = new AlertDialog.Builder(this.adapter.context, R.style.DialogTheme).setView(dialogView).create();
        // Outside touches cannot close it. The close button and the back key still dismiss it, and
        // both go through onDismiss.
        this.adapter.dialog.setCanceledOnTouchOutside(false);
        // Without an entry for this position no request starts, and the dialog only waits to be
        // closed.
        if (this.adapter.effectNames.size() > this.position) {
            // The row's stored name is passed through MediaUtils.decryptDes, and the result is
            // used as the request URL.
            com.lzy.okgo.request.GetRequest<File> request = new com.lzy.okgo.request.GetRequest<>(MediaUtils.decryptDes(this.adapter.effectNames.get(this.position)));
            // Tagged with the position so onDismiss can cancel it through cancelTag.
            request.tag(this.position);
            request.execute(new com.lzy.okgo.callback.FileCallback(this.adapter.context.getExternalFilesDir(null) + File.separator + "camera", key + ".zip") {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    // Dismissing here also triggers onDismiss, which resets the spinner and icon.
                    // It clears the key only if "downloaded" is not stored.
                    adapter.dialog.dismiss();
                    EffectResourceLoader.loadEffectFile(response.body().getAbsolutePath());
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, "downloaded").apply();
                    // The zip is deleted only after loadEffectFile has been given its path.
                    response.body().delete();
                    // The new effect is selected at once, with the same EffectInfo a later tap
                    // would build.
                    adapter.selectedPosition = position;
                    if (adapter.listener != null) {
                        adapter.listener.onEffectSelected(new EffectRegistry.EffectInfo(key, 3, folder.getPath(), key, "effect"));
                    }
                    adapter.notifyDataSetChanged();
                }
            });
        }
        dialogView.findViewById(R.id.close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                adapter.dialog.dismiss();
            }
        });
        this.adapter.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Every close path, including success, runs this same reset.
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.loading.setVisibility(View.GONE);
                holder.loading.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                // A finished download keeps its key. Any other state, including "downloading",
                // becomes null so the row can be tapped again.
                if (!"downloaded".equals(PreferenceManager.getDefaultSharedPreferences(adapter.context).getString(key, null))) {
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString(key, null).apply();
                }
                // The red point hidden on tap is not restored here.
                adapter.notifyDataSetChanged();
                adapter.context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });
        try {
            // Width and gravity are set after show, on the window's own attributes; a failure
            // anywhere in this block is ignored.
            this.adapter.dialog.show();
            WindowManager.LayoutParams lp = this.adapter.dialog.getWindow().getAttributes();
            // 326 dp converted to pixels and rounded; the height follows the content.
            lp.width = Math.round(DisplayUtilKt.dpToPx(this.adapter.context, 326f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            this.adapter.dialog.getWindow().setAttributes(lp);
        } catch (Exception ignored) {
        }
    }
}
