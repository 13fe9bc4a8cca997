/*
 * Handles a tap on one online effect row of OnlineEffectAdapter2, starting from the row's key in
 * adapter.names and its stored status. A "downloaded" key whose folder exists under adapter.dir is
 * selected and reported to the adapter's listener, while a "downloaded" key with no folder is
 * cleared. A null key with a network connection starts a download: the key is marked "downloading"
 * and the adapter's shared dialog is built, with its buttons wired to CancelClickListener and
 * CloseClickListener and its dismissal to DismissListener. The file itself goes to a
 * DownloadCallback.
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.p009ui.seekbar.NumberProgressBar;
import app.display.AppConfig;
import app.network.NetworkUtils;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectRegistry;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import app.music.model.toast.ToastUtils;
import app.util.common.DisplayUtilKt;
import androidx.appcompat.app.AlertDialog;

public class DownloadClickListener implements View.OnClickListener {
    /**
     * Adapter position of the row, used to index names, thumbUrls and urls and as the OkGo tag
     * that the dialog listeners cancel.
     */
    public final int position;
    public final OnlineEffectAdapter2.EffectViewHolder holder;
    public final OnlineEffectAdapter2 adapter;
    public final int index;
    
    public DownloadClickListener(OnlineEffectAdapter2 onlineEffectAdapter2, int position,
                                 OnlineEffectAdapter2.EffectViewHolder holder, int index) {
        this.adapter = onlineEffectAdapter2;
        this.position = position;
        this.holder = holder;
        this.index = index;
    }
    
    /**
     * Folder handed to DownloadCallback: the camera subfolder of the app's external Downloads dir,
     * or of the cache dir when getExternalFilesDir returns null.
     */
    private static String downloadDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getCacheDir();
        }
        return base + File.separator + "camera";
    }
    
    @Override
    public void onClick(View view) {
        // Nothing happens until the names list has exactly AppConfig.onlineItemCount entries, so a
        // partly loaded list ignores taps.
        if (adapter.names.size() == AppConfig.onlineItemCount) {
            // One key names the preference entry, the effect folder under adapter.dir and the zip;
            // for example, key k gives the folder dir/k and the file k.zip.
            final String key = adapter.names.get(position);
            String status = PreferenceManager.getDefaultSharedPreferences(adapter.context).getString
                    (key, null);
            String path = this.adapter.dir + File.separator + key;
            File file = new File(path);
            // A "downloaded" mark is only trusted when the folder really exists as a directory.
            if ((status != null && status.equals("downloaded"))) {
                if (file.exists() && file.isDirectory()) {
                    // The EffectInfo built here has the same shape DownloadCallback builds, so an
                    // effect picked from disk reaches the listener the same way as one just
                    // downloaded.
                    adapter.selectedPosition = position;
                    
                    EffectRegistry.EffectInfo effectInfo = new EffectRegistry.EffectInfo(key,
                            3, file.getPath(), key, "effect");
                    
                    if (adapter.listener != null) {
                        adapter.listener.onEffectSelected(effectInfo);
                    }
                    adapter.notifyDataSetChanged();
                    
                    
                } else {
                    // The folder is gone, so the mark is stale. The selection is dropped and the
                    // key cleared, and the next tap takes the download path because the status is
                    // then null.
                    adapter.clearSelection();
                    PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString
                            (key, null).apply();
                }
            } else {
                // Any status other than "downloaded" lands here; with no network, only a toast is
                // shown.
                if (NetworkUtils.isNetworkAvailable(adapter.context)) {
                    // Only a null status starts a download, so a tap while the key says
                    // "downloading" does nothing.
                    if (status == null) {
                        holder.progressBar.setVisibility(View.VISIBLE);
                        holder.progressBar.start();
                        holder.downloadIcon.setVisibility(View.GONE);
                        holder.redPoint.setVisibility(View.GONE);
                        // The "downloading" mark is written before the dialog opens. It stays
                        // until a dialog listener clears it or DownloadCallback replaces it with
                        // "downloaded".
                        PreferenceManager.getDefaultSharedPreferences(adapter.context).edit().putString
                                (key, "downloading").apply();

                        
                        System.currentTimeMillis();
                        AlertDialog.Builder _mAlertDialogBuilder = new AlertDialog.Builder
                                (adapter.context, R.style.DialogTheme);
                        View contentView = View.inflate(adapter.context, R.layout.dialog_download, null);
                        
                        ImageView close_ad = (ImageView) contentView.findViewById(R.id.close_ad);
                        ImageView logo = (ImageView) contentView.findViewById(R.id.logo);
                        FrameLayout close = (FrameLayout) contentView.findViewById(R.id.close);
                        TextView downloadTip = (TextView) contentView.findViewById(com.karumi.dexter.R.id.content);
                        NumberProgressBar numberBar = (NumberProgressBar) contentView.findViewById(R.id.number_bar);
                        LinearLayout adLayout = (LinearLayout) contentView.findViewById(R.id.ad_layout);
                        FrameLayout adFrame = (FrameLayout) contentView.findViewById(R.id.frame_ad_layout);
                        View divider = contentView.findViewById(R.id.divider);
                        final RelativeLayout layout = (RelativeLayout) contentView.findViewById(R.id.download_layout);
                        
                        _mAlertDialogBuilder.setView(contentView);
                        // The dialog is kept on the adapter so DownloadCallback and the button
                        // listeners can dismiss it later; a second download replaces it.
                        adapter.dialog = _mAlertDialogBuilder.create();
                        adapter.dialog.setCancelable(true);
                        adapter.dialog.setCanceledOnTouchOutside(false);
                        
        
                        
                        // set logo thumb
                        if(adapter.thumbUrls.size() == AppConfig.onlineItemCount) {
                            try {
                                DrawableTypeRequest<String> thumbRequest = Glide.with(adapter.context).load(adapter.thumbUrls.get(position));
                                thumbRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                                thumbRequest.into(logo);
                            } catch (Exception e) {
                                
                            }
                            
                        } else {
                            logo.setImageResource(R.drawable.ic_smile);
                        }
                        
                        // A request only starts when urls has an entry at this position. For
                        // example, with 8 urls position 7 downloads, while position 8 shows the
                        // dialog with nothing to fetch and stays "downloading" until the dialog is
                        // closed.
                        if (adapter.urls.size() > 0 && adapter.urls.size() > position) {
                            
                            close_ad.setVisibility(View.GONE);
                            adFrame.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            close.setVisibility(View.VISIBLE);
                            
                            com.lzy.okgo.request.GetRequest<File> request = new com.lzy.okgo.request.GetRequest<>(MediaUtils.decryptDes(adapter.urls.get(position)));
                            
                            // tag the request with the position so the dialog can cancel it
                            request.tag(position);
    
                            // The zip is saved in downloadDir as key.zip, and DownloadCallback
                            // gets key and position so it can mark the status and select the row.
                            request.execute(new DownloadCallback(adapter,
                                    downloadDir(adapter.context), key + ".zip", layout,
                                    holder, key, position));
                        } else {
                            close_ad.setVisibility(View.GONE);
                            adFrame.setVisibility(View.GONE);
                            divider.setVisibility(View.GONE);
                            close.setVisibility(View.VISIBLE);
                        }
    
                        close_ad.setOnClickListener(new CancelClickListener(adapter, position, holder, key));
    
                        close.setOnClickListener(new CloseClickListener(adapter, position, holder, key));
    
                        // Every way of closing the dialog ends in DismissListener, which cancels
                        // the tag, clears the key and broadcasts start_sleep_timer.
                        adapter.dialog.setOnDismissListener(new DismissListener
                                (adapter, layout, position, holder, key));
    
                        try {
                            // After show(), the window is set to 326 dp wide via dpToPx, rounded
                            // to pixels, with wrapped height and centered; exceptions here are
                            // ignored.
                            adapter.dialog.show();
                            WindowManager.LayoutParams lp = adapter.dialog.getWindow().getAttributes();
                            lp.width = Math.round(DisplayUtilKt.dpToPx(adapter.context, 326f));
                            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
                            lp.gravity = Gravity.CENTER;
                            adapter.dialog.getWindow().setAttributes(lp);
                        } catch (Exception e) {
                        }
    
                        // Paired with the start_sleep_timer broadcast that DismissListener sends
                        // when the dialog closes.
                        adapter.context.sendBroadcast(new Intent("stop_sleep_timer"));
                        
                    }
                } else {
                    try {
                        ToastUtils.makeText(adapter.context, "No network", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    
                    }
                }
            }
        }
    }
}
