/*
 * RecyclerView adapter for a grid of downloadable glasses effects. Rows are numbered index =
 * position + 1 and keep their state in preference keys glasses_<index>, holding null,
 * "downloading" or "downloaded". onBindViewHolder first syncs each key with whether folder
 * glasses_<index> exists under cacheDir, then draws the row from the key and picks a click
 * listener by AppConfig.glassesCount. showDownloadDialog builds the shared dialog and starts an
 * OkGo download tagged with the position. On success it loads the zip, marks the key and selects
 * the row; closing the dialog cancels that tag and clears the key.
 */
package app.effect.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.view.Gravity;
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

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.seekbar.NumberProgressBar;
import app.display.AppConfig;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import camera.effect.storage.EffectResourceLoader;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import app.util.common.DisplayUtilKt;
import androidx.appcompat.app.AlertDialog;

public class GlassesAdapter extends RecyclerView.Adapter {
    public Context context;
    
    /**
     * The dialog last built by showDownloadDialog; onBindViewHolder checks whether it is showing
     * before clearing a status.
     */
    public Dialog dialog;
    /**
     * Receives the effect after a successful download; when null, the selection still updates.
     */
    public OnEffectSelectedListener listener;
    /**
     * Adapter position drawn with the selected background; -1 means no row is selected.
     */
    public int selectedPosition = -1;
    /**
     * Parent folder of the effect folders glasses_<index>; whether such a folder exists decides
     * the stored status on every bind.
     */
    public File cacheDir;
    /**
     * Download addresses indexed by adapter position, each passed through MediaUtils.decryptDes
     * before use; a position at or past its size gets a dialog but no download.
     */
    public ArrayList<String> urls = new ArrayList<>();
    
    /**
     * showDownloadDialog calls this with the effect's EffectInfo after its download succeeds.
     */
    public interface OnEffectSelectedListener {
        void onEffectSelected(EffectRegistry.EffectInfo info);
    }
    
    public GlassesAdapter(Context context) {
        this.context = context;
        // cacheDir is fixed here from EffectPaths.onlineEffectPath(), so binds and download
        // callbacks all check folders in that one place.
        this.cacheDir = new File(EffectPaths.onlineEffectPath());
    }
    
    @Override
    public int getItemCount() {
        // Below 20 glasses the list gets five extra rows, so a count of 12 gives 17 rows; at 20 or
        // more the count is used as is, so 20 gives 20.
        if (AppConfig.glassesCount < 20) {
            return 5 + AppConfig.glassesCount;
        }
        return AppConfig.glassesCount;
    }
    
    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so the view type is always 0.
        return 0;
    }
    
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Each holder looks up the row's views once, so binds only change their state.
        View v = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        ViewHolder holder = new ViewHolder(v);
        holder.thumbImage = (ImageView) v.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) v.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) v.findViewById(R.id.progress_bar);
        TextView progressText = (TextView) v.findViewById(R.id.download_progress);
        
        holder.redPoint = v.findViewById(R.id.red_point);
        holder.primeVideoIcon = (ImageView) v.findViewById(R.id.prime_video);
        
        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        ViewHolder holder = (ViewHolder) viewHolder;
        // Rows are numbered from 1, so position 0 is glasses_1 and its thumbnail address ends in
        // 1.png.
        int index = position + 1;
        
        // Falls back to CameraPreviewActivity.instance when no context is set, since Glide and the
        // preferences below both need one.
        if (context == null)
            context = CameraPreviewActivity.instance;
        // The thumbnail address is a decrypted base chosen by AppConfig.isPrimaryServer, followed
        // by the index and .png; only the primary-server branch catches Glide exceptions.
        if (AppConfig.isPrimaryServer) {
            try {
                DrawableTypeRequest<String> request = Glide.with(context).load(MediaUtils.decryptDes(
                        "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index +
                        ".png");
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(holder.thumbImage);
            } catch (Exception e) {
                
            }
            
        } else {
            DrawableTypeRequest<String> request = Glide.with(context).load(MediaUtils.decryptDes(
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index +
                    ".png");
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.into(holder.thumbImage);
            
        }
        
        // Only the row at selectedPosition gets the highlight; every other row has its background
        // cleared, which matters because holders are recycled.
        if (position == selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            holder.imagePanel.setBackgroundResource(0);
        }
        
        holder.primeVideoIcon.setVisibility(View.GONE);
        
        // keep the stored state in step with what is on disk
        File file = new File(cacheDir + File.separator + "glasses_" + index);
        
        // The folder on disk decides the stored state. An existing folder marks the effect
        // "downloaded", and a missing one clears the key, except while the download dialog is
        // open, so a row rebound during a download keeps its "downloading" mark.
        if (file.exists() && file.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(("glasses_") +
                    index, "downloaded").apply();
        } else if (dialog == null || !dialog.isShowing()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(("glasses_") +
                    index, null).apply();
        }
        
        String status = PreferenceManager.getDefaultSharedPreferences(context).getString(("glasses_") +
                index, null);
        // The stored status picks one of three looks: a spinner for "downloading", no icons for
        // "downloaded", and the download icon for anything else, including null.
        if (status != null && status.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (status != null && status.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            
            // Only rows above index 20 can show a red point, and only until
            // glasses_red_point_<index> holds "clear"; the default value keeps equals from running
            // on null.
            if (index > 20) {
                if (PreferenceManager.getDefaultSharedPreferences(context).getString
                        (("glasses_red_point_") + index, "").equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
        
        // With fewer than 20 glasses, rows with index 16 and up have their image loaded from an
        // empty string and all status icons hidden. Their click listener is cleared, so a recycled
        // view does not keep a listener from an earlier bind.
        if (AppConfig.glassesCount < 20) {
            // For example, a count of 12 gives 17 rows with indices 1 to 17, so rows 16 and 17 are
            // blanked and rows 1 to 15 keep a listener.
            if (index > 15) {
                try {
                    DrawableTypeRequest<String> emptyRequest = Glide.with(context).from(String.class);
                    emptyRequest.load("");
                    emptyRequest.diskCacheStrategy(DiskCacheStrategy.ALL);
                    emptyRequest.into(holder.thumbImage);
                } catch (Exception e) {
                    
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
                holder.rootLayout.setOnClickListener(null);
            }
            // Rows 1 to 15 get a GlassesClickListener carrying the adapter, index, holder and
            // position.
            if (index < 16) {
                holder.rootLayout.setOnClickListener(new GlassesClickListener
                        (this, index, holder, position));
                
            }
        } else {
            // With 20 or more glasses, every row gets a GlassesTapListener instead.
            holder.rootLayout.setOnClickListener(new GlassesTapListener(this, index, holder, position));
            
        }
        
    }
    
    /**
     * Holds the views found in onCreateViewHolder; progressBar, downloadIcon and redPoint are also
     * changed by the dialog callbacks in showDownloadDialog.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout rootLayout;
        public FrameLayout imagePanel;
        public ImageView downloadIcon;
        public com.camera.function.main.loading.RotateLoading progressBar;
        public View redPoint;
        public ImageView primeVideoIcon;
        
        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
    
    
    /**
     * Builds and shows the download dialog for one row and, when urls has an entry for the
     * position, starts the download. The callbacks capture this holder, so they change whichever
     * row it shows when they run. This method writes no "downloading" mark itself.
     */
    public void showDownloadDialog(ViewHolder holder, int position, int index) {
        System.currentTimeMillis();
        AlertDialog.Builder _mAlertDialogBuilder = new AlertDialog.Builder
                (context, R.style.DialogTheme);
        View contentView = View.inflate(context, R.layout.dialog_download, null);
        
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
        // The new dialog replaces the dialog field, which the callbacks below and onBindViewHolder
        // read.
        dialog = _mAlertDialogBuilder.create();
        dialog.setCancelable(true);
        // Back press can still cancel, which dismisses the dialog and runs the dismiss listener
        // below; taps outside are ignored.
        dialog.setCanceledOnTouchOutside(false);
        
        // set logo thumb
        
        if (AppConfig.isPrimaryServer) {
            try {
                DrawableTypeRequest<String> request = Glide.with(context).load(MediaUtils.decryptDes(
                        "Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayWdEJeodusN2Gjh+xXmO4EQgjQYcSkPZJEmjZRLbEL6t1SjK9p124paAyuswUPJuU4=") + index +
                        ".png");
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(logo);
            } catch (Exception e) {
                
            }
            
        } else {
            DrawableTypeRequest<String> request = Glide.with(context).load(MediaUtils.decryptDes(
                    "g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQN4reG6tvvvO+kHVwKXeKc2iym5aEEdVmxCKdYbqtZXJyhdZ5D14dE5LRnEs0ruk0k=") + index +
                    ".png");
            request.diskCacheStrategy(DiskCacheStrategy.ALL);
            request.into(logo);
        }
        
        // For example, with 10 urls position 9 downloads from urls.get(9), while position 10
        // starts no request and nothing happens until the dialog is closed.
        if (urls.size() > 0 && urls.size() > position) {
            
            close_ad.setVisibility(View.GONE);
            adFrame.setVisibility(View.GONE);
            divider.setVisibility(View.GONE);
            close.setVisibility(View.VISIBLE);
            
            com.lzy.okgo.request.GetRequest<File> request = new com.lzy.okgo.request.GetRequest<>(MediaUtils.decryptDes(urls.get(position)));
            
            // tag the request with the position so the dialog can cancel it
            request.tag(position);
            
            
            // Saves the file as glasses_<index>.zip in downloadDir, so index 4 gives
            // camera/glasses_4.zip.
            com.lzy.okgo.callback.FileCallback downloadCallback = new com.lzy.okgo.callback.FileCallback
                    (downloadDir(context), "glasses_" + index + ".zip") {
                @Override
                public void onSuccess(com.lzy.okgo.model.Response<File> response) {
                    
                    if (response.body() != null) {
                        dialog.dismiss();
                        holder.progressBar.setVisibility(View.GONE);
                        holder.progressBar.stop();
                        
                        // EffectResourceLoader gets the zip's full path. The zip is deleted right
                        // after, and the effect is then referred to by its folder glasses_<index>
                        // under cacheDir.
                        EffectResourceLoader.loadEffectFile(response.body().getAbsolutePath());
                        
                        
                        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(("glasses_") +
                                index, "downloaded").apply();
                        
                        if (response.body() != null && response.body().exists()) {
                            response.body().delete();
                        }
                        File glassesFolder = new File(cacheDir + File.separator + "glasses_" + index);
                        
                        // Selects the row and reports the effect with its key twice, 3, the folder
                        // path and "effect", then rebinds all rows so the highlight and status
                        // redraw.
                        selectedPosition = position;
                        EffectRegistry.EffectInfo effectInfo = new EffectRegistry.EffectInfo("glasses_" + index,
                                3, glassesFolder.getPath(), "glasses_" + index, "effect");
                        
                        if (listener != null) {
                            listener.onEffectSelected(effectInfo);
                            
                        }
                        GlassesAdapter.this.notifyDataSetChanged();
                        
                    }
                }
            };
            request.execute(downloadCallback);
        }
        
        // Both buttons reset the row the same way: they cancel the tag for this position, show the
        // download icon, clear the key and rebind.
        close_ad.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancel the pending download
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString
                        (("glasses_") + index, null).apply();
                notifyDataSetChanged();
            }
        });
        
        // Same reset as close_ad, for the close frame.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
                // cancel the pending download
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString
                        (("glasses_") + index, null).apply();
                notifyDataSetChanged();
            }
        });
        
        // Runs on every dismissal, by button or back press. It shows the download layout again,
        // does the same reset as the buttons and broadcasts start_sleep_timer.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                layout.setVisibility(View.VISIBLE);
                
                // cancel the pending download
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                
                PreferenceManager.getDefaultSharedPreferences(context).edit().putString
                        (("glasses_") + index, null).apply();
                notifyDataSetChanged();
                
                context.sendBroadcast(new Intent("start_sleep_timer"));
                
            }
        });
        
        
        try {
            dialog.show();
            WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
            // Sets the window width from 326 through DisplayUtilKt.dpToPx and rounds it to whole pixels.
            lp.width = Math.round(DisplayUtilKt.dpToPx(context, 326f));
            lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
            lp.gravity = Gravity.CENTER;
            dialog.getWindow().setAttributes(lp);
        } catch (Exception e) {
        }
        
        
    }
    
    /**
     * No row has position -1, so no row gets the selected background on the next bind.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }
    
    /**
     * Download folder: the camera subfolder of the app's external Downloads dir, or of the cache
     * dir when getExternalFilesDir returns null.
     */
    private static String downloadDir(Context context) {
        File base = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (base == null) {
            base = context.getCacheDir();
        }
        return base + File.separator + "camera";
    }
}
