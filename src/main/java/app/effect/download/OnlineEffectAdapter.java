/*
 * Lists AppConfig.onlineEffectCount downloadable effects, mapping row position p to effect number
 * p+1. Each bind loads a Glide thumbnail from a decrypted address plus the number and ".png". It
 * then derives download state from whether a "summer_N" folder exists under the online effect
 * path, writing that state to default SharedPreferences before reading it back to pick spinner,
 * plain, or download-icon/red-point display. The dialog and context fields are shared with the
 * click and dismiss listeners, which cancel downloads and reset rows.
 */
package app.effect.download;

import android.app.Dialog;
import android.content.Context;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.display.AppConfig;
import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import app.media.utils.MediaUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Adapter for displaying online effects.
 */
public class OnlineEffectAdapter extends RecyclerView.Adapter {

    /**
     * -1 means no row is highlighted; clearSelection restores this value.
     */
    public int selectedPosition = -1;

    public ArrayList<String> effectNames = new ArrayList<String>();
    /**
     * Holds one "summer_N" subfolder per downloaded effect; onBindViewHolder checks it on every
     * bind.
     */
    public File cacheDir;
    /**
     * Shared with DownloadCancelClickListener, which dismisses it; while it is showing,
     * onBindViewHolder leaves a stored "downloading" mark in place.
     */
    public Dialog dialog;
    /**
     * May be replaced by CameraPreviewActivity.instance in onBindViewHolder when null, and is then
     * used for preferences and broadcasts.
     */
    public Context context;
    public EffectListener listener;

    public OnlineEffectAdapter(Context context) {
        this.context = context;

        cacheDir = new File(EffectPaths.onlineEffectPath());
    }

    @Override
    public int getItemCount() {
        return AppConfig.onlineEffectCount;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final ViewHolder viewHolder = (ViewHolder) holder;

        DiskCacheStrategy cacheStrategy = DiskCacheStrategy.ALL;

        // Must run before the Glide and preference calls below, which all need a context.
        if (context == null) {
            context = CameraPreviewActivity.instance;
        }

        // Position 0 becomes effect 1, giving thumbnail "1.png", folder "summer_1" and key
        // "summer_1".
        final int effectNumber = position + 1;
        // Only the primary branch catches exceptions from building the Glide request; the other
        // branch lets them propagate to the caller.
        if (AppConfig.isPrimaryServer) {
            try {
                DrawableTypeRequest<String> request = Glide.with(context)
                        .load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzH1qAJhykM6Riym5aEEdVmwILQh3BTOrMYRTBAPfs1op") + effectNumber + ".png");
                request.diskCacheStrategy(cacheStrategy);
                request.into(viewHolder.thumbImage);
            } catch (Exception e) {
                // thumbnail load failures are ignored
            }
        } else {
            DrawableTypeRequest<String> request = Glide.with(context)
                    .load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQPd+i7gQtlOhux4AsjoLGbKEJSUGJz2gNhUEAnCjaD0F8BGUmawTQ6X") + effectNumber + ".png");
            request.diskCacheStrategy(cacheStrategy);
            request.into(viewHolder.thumbImage);
        }

        // background of effect when selected should be highlighted
        if (position == selectedPosition) {
            viewHolder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 clears the background, so a recycled view does not keep an earlier row's
            // highlight.
            viewHolder.imagePanel.setBackgroundResource(0);
        }

        viewHolder.primeVideoIcon.setVisibility(View.GONE);

        // store download state depending on whether the effect folder exists
        File effectDir = new File(cacheDir + File.separator + "summer_" + effectNumber);
        // An existing folder always wins and forces "downloaded", even if a download mark was
        // stored.
        if (effectDir.exists() && effectDir.isDirectory()) {
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + effectNumber, "downloaded").apply();
        } else if (dialog == null || !dialog.isShowing()) {
            // A "downloading" mark is kept only while this list's download dialog is open; one
            // left over from a download that never ended is cleared.
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString("summer_" + effectNumber, null).apply();
        }

        // if effect is being downloaded show progress wheel
        String downloadStatus = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_" + effectNumber, null);
        // The value read back is either the state just written or a "downloading" mark kept
        // because the dialog is open.
        if (downloadStatus != null && downloadStatus.equals("downloading")) {
            viewHolder.loading.setVisibility(View.VISIBLE);
            viewHolder.loading.start();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else if (downloadStatus != null && downloadStatus.equals("downloaded")) {
            // effect downloaded, hide progress wheel
            viewHolder.loading.setVisibility(View.GONE);
            viewHolder.loading.stop();
            viewHolder.downloadIcon.setVisibility(View.GONE);
            viewHolder.redPoint.setVisibility(View.GONE);
        } else {
            // hide progress wheel and show download icon
            viewHolder.loading.setVisibility(View.GONE);
            viewHolder.loading.stop();
            viewHolder.downloadIcon.setVisibility(View.VISIBLE);

            // newer effects show a red point unless it was cleared
            if (effectNumber > 20) {
                String redPointCleared = PreferenceManager.getDefaultSharedPreferences(context).getString("summer_red_point_" + effectNumber, "");
                if (redPointCleared.equals("clear")) {
                    viewHolder.redPoint.setVisibility(View.GONE);
                } else {
                    viewHolder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }

        // A fresh listener is made on each bind so the captured position and effect number match
        // this row after recycling.
        viewHolder.rootLayout.setOnClickListener(new OnlineEffectClickListener(this, effectNumber, viewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.
                from(context).
                inflate(R.layout.online_effect_item_layout, parent, false);

        ViewHolder viewHolder = new ViewHolder(view);

        viewHolder.thumbImage = view.findViewById(R.id.effect_thumb_image);
        viewHolder.rootLayout = view.findViewById(R.id.effect_root);
        viewHolder.imagePanel = view.findViewById(R.id.effect_img_panel);
        viewHolder.downloadIcon = view.findViewById(R.id.download_icon);
        viewHolder.loading = view.findViewById(R.id.progress_bar);
        TextView loadingText = view.findViewById(R.id.download_progress);
        viewHolder.redPoint = view.findViewById(R.id.red_point);
        viewHolder.primeVideoIcon = view.findViewById(R.id.prime_video);

        return viewHolder;
    }

    /**
     * Clear selected icon.
     */
    public void clearSelection() {
        // notifyDataSetChanged rebinds every row, which lets onBindViewHolder remove the old
        // highlight.
        selectedPosition = -1;

        notifyDataSetChanged();
    }

    /**
     * Interface to listen for events in this adapter.
     */
    public interface EffectListener {
        void onEffectSelected(EffectRegistry.EffectInfo effect);
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so onCreateViewHolder never branches on type.
        return 0;
    }

    /**
     * Its fields are filled by onCreateViewHolder after construction, not by this class's
     * constructor.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        // icon displayed on item
        public ImageView thumbImage;
        // root layout containing thumbImage
        public FrameLayout rootLayout;
        // panel background of icon
        public FrameLayout imagePanel;
        // red announcement point
        public View redPoint;
        // download icon
        public ImageView downloadIcon;
        // rotating download wheel
        public RotateLoading loading;

        // prime badge icon
        public ImageView primeVideoIcon;


        public ViewHolder(View itemView) {
            super(itemView);
        }
    }
}
