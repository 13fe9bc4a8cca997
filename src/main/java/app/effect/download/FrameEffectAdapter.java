/*
 * Feeds a RecyclerView with frame effect tiles. Each bind loads a numbered PNG thumbnail through
 * Glide and checks the per-frame state in default SharedPreferences against a frame_<index> folder
 * under the online effect path, then shows a spinner, a download icon or a red dot to match. Click
 * handlers are built per row from this adapter, the 1-based frame index, the holder and the
 * position. showDownloadDialog keeps its dialog in a field, and onBindViewHolder reads that field
 * so a frame being fetched keeps its stored state while the dialog is open.
 */
package app.effect.download;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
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

import app.display.AppConfig;
import app.helper.ViewStringHelper;
import app.logging.ErrorLogger;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.p009ui.seekbar.NumberProgressBar;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;
import app.util.common.DisplayUtilKt;
import androidx.appcompat.app.AlertDialog;

public class FrameEffectAdapter extends RecyclerView.Adapter {
    public EffectCallback listener;
    public Context context;
    /**
     * Null until showDownloadDialog first runs; afterwards holds the latest dialog, whose
     * isShowing() decides on bind whether a missing folder may wipe a frame's stored state.
     */
    public Dialog dialog;
    public File frameDir;
    /**
     * Read only by showDownloadDialog: when it has more entries than the tapped position, the
     * dialog swaps its small close icon, ad frame and divider for the larger close frame.
     */
    public ArrayList<String> frameNames = new ArrayList<>();
    /**
     * -1 means no row is highlighted; each bind compares its position with this value.
     */
    public int selectedPosition = -1;

    public interface EffectCallback {
        void onEffectSelected(EffectRegistry.EffectInfo item);
    }

    /**
     * The view fields are filled in by onCreateViewHolder, not by this constructor.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView downloadIcon;
        public FrameLayout imagePanel;
        public ImageView primeBadge;
        public FrameLayout rootLayout;
        public View redPoint;
        public RotateLoading progressBar;
        public ImageView thumbImage;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public FrameEffectAdapter(Context context) {
        this.context = context;
        this.frameDir = new File(EffectPaths.onlineEffectPath());
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        View view = LayoutInflater.from(this.context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumbImage = (ImageView) view.findViewById(R.id.effect_thumb_image);
        holder.rootLayout = (FrameLayout) view.findViewById(R.id.effect_root);
        holder.imagePanel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        TextView tv = (TextView) view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeBadge = (ImageView) view.findViewById(R.id.prime_video);
        return holder;
    }

    @Override
    public int getItemViewType(int position) {
        // Every row uses the same layout, so any recycled holder can bind any position.
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        EffectViewHolder holder = (EffectViewHolder) viewHolder;
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        // Falls back to the camera preview activity's static instance so that Glide and the
        // preference reads below have a context.
        if (this.context == null) {
            this.context = CameraPreviewActivity.instance;
        }
        // Positions are 0-based but frame numbers start at 1: position 0 loads <base>1.png and
        // uses the key frame_1.
        int frameIndex = position + 1;
        // The server flag chooses which of two encoded base strings goes through
        // MediaUtils.decryptDes; the frame number and ".png" are appended to the result.
        if (AppConfig.isPrimaryServer) {
            try {
                DrawableTypeRequest<String> request = Glide.with(this.context).load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + frameIndex + ".png");
                request.diskCacheStrategy(diskCacheStrategy);
                request.into(holder.thumbImage);
            } catch (Exception ignored) {
            }
        } else {
            DrawableTypeRequest<String> request = Glide.with(this.context).load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + frameIndex + ".png");
            request.diskCacheStrategy(diskCacheStrategy);
            request.into(holder.thumbImage);
        }
        // Resource 0 removes any highlight left on a recycled holder from an earlier position.
        if (position == this.selectedPosition) {
            holder.imagePanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            holder.imagePanel.setBackgroundResource(0);
        }
        // 8 is View.GONE, so the badge is hidden on every bind.
        holder.primeBadge.setVisibility(8);
        // The folder on disk overrides the stored state on every bind. An existing frame_<index>
        // folder writes "downloaded"; a missing folder clears the key unless the download dialog
        // is open.
        File frameFolder = new File(ViewStringHelper.appendStringStringInt(new StringBuilder().append(this.frameDir), File.separator, "frame_", frameIndex));
        if (frameFolder.exists() && frameFolder.isDirectory()) {
            ViewStringHelper.putStringPref("frame_", frameIndex, PreferenceManager.getDefaultSharedPreferences(this.context).edit(), "downloaded");
        } else if (this.dialog == null || !this.dialog.isShowing()) {
            ViewStringHelper.putStringPref("frame_", frameIndex, PreferenceManager.getDefaultSharedPreferences(this.context).edit(), null);
        }
        // The state is read after the folder check above and maps to three looks: "downloading"
        // shows the spinner, "downloaded" hides every marker, and anything else, null included,
        // shows the download icon.
        String downloadState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("frame_" + frameIndex, null);
        if (downloadState != null && downloadState.equals("downloading")) {
            holder.progressBar.setVisibility(View.VISIBLE);
            holder.progressBar.start();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else if (downloadState != null && downloadState.equals("downloaded")) {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.GONE);
            holder.redPoint.setVisibility(View.GONE);
        } else {
            holder.progressBar.setVisibility(View.GONE);
            holder.progressBar.stop();
            holder.downloadIcon.setVisibility(View.VISIBLE);
            // Only frames above 20 decide the red dot here, showing it until
            // frame_red_point_<index> reads "clear"; for frames 1 to 20 this branch leaves the dot
            // as it is.
            if (frameIndex > 20) {
                String redPointState = PreferenceManager.getDefaultSharedPreferences(this.context).getString("frame_red_point_" + frameIndex, "");
                if (redPointState.equals("clear")) {
                    holder.redPoint.setVisibility(View.GONE);
                } else {
                    holder.redPoint.setVisibility(View.VISIBLE);
                }
            }
        }
        // Below 20 effects the list is padded with five extra rows (see getItemCount), and the
        // padding rows are blanked here.
        if (AppConfig.effectCount < 20) {
            // Items past the 15th get an empty image and no click handler
            if (frameIndex > 15) {
                try {
                    DrawableTypeRequest<String> request = Glide.with(this.context).from(String.class);
                    request.load("");
                    request.diskCacheStrategy(diskCacheStrategy);
                    request.into(holder.thumbImage);
                } catch (Exception ignored) {
                }
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.GONE);
                holder.redPoint.setVisibility(View.GONE);
            }
            // In this mode only frames 1 to 15 get a FrameClickListener.
            if (frameIndex < 16) {
                holder.rootLayout.setOnClickListener(new FrameClickListener(this, frameIndex, holder, position));
            }
        } else {
            // With 20 or more effects, every row gets a FrameTapListener instead.
            holder.rootLayout.setOnClickListener(new FrameTapListener(this, frameIndex, holder, position));
        }
    }

    @Override
    public int getItemCount() {
        // Example: effectCount 12 gives 17 rows, frames 1 to 17, of which 16 and 17 are blanked on
        // bind; effectCount 30 gives exactly 30 rows.
        return AppConfig.effectCount < 20 ? AppConfig.effectCount + 5 : AppConfig.effectCount;
    }

    /**
     * Builds and shows the download dialog for one frame. index is the 1-based frame number used
     * for the logo URL and the preference key; position is the adapter row, used as the OkGo
     * cancel tag.
     */
    public void showDownloadDialog(final EffectViewHolder holder, final int position, final int index) {
        DiskCacheStrategy diskCacheStrategy = DiskCacheStrategy.ALL;
        System.currentTimeMillis();
        AlertDialog.Builder builder = new AlertDialog.Builder(this.context, R.style.DialogTheme);
        View view2 = View.inflate(this.context, R.layout.dialog_download, null);
        ImageView iv_close = (ImageView) view2.findViewById(R.id.close_ad);
        ImageView logo = (ImageView) view2.findViewById(R.id.logo);
        FrameLayout fl_close = (FrameLayout) view2.findViewById(R.id.close);
        TextView content = (TextView) view2.findViewById(com.karumi.dexter.R.id.content);
        NumberProgressBar progressBar = (NumberProgressBar) view2.findViewById(R.id.number_bar);
        LinearLayout adLayout = (LinearLayout) view2.findViewById(R.id.ad_layout);
        FrameLayout fl_ad_layout = (FrameLayout) view2.findViewById(R.id.frame_ad_layout);
        View view = view2.findViewById(R.id.divider);
        final RelativeLayout download_layout = (RelativeLayout) view2.findViewById(R.id.download_layout);
        builder.setView(view2);
        // Kept in the field so that onBindViewHolder can tell the dialog is open and keep this
        // frame's in-progress state.
        this.dialog = builder.create();
        this.dialog.setCancelable(true);
        // Back can cancel the dialog but an outside touch cannot; every way out reaches the
        // dismiss listener below.
        this.dialog.setCanceledOnTouchOutside(false);
        if (AppConfig.isPrimaryServer) {
            try {
                // The logo uses the same URL scheme as the row thumbnail, so it shows the same
                // frame image.
                DrawableTypeRequest<String> request = Glide.with(this.context).load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayViNmqgZ9uPrqydWoRSee4v46ikgor04F+dQVQ1WsLR/A5t0xumn7/N") + index + ".png");
                request.diskCacheStrategy(diskCacheStrategy);
                request.into(logo);
            } catch (Exception ignored) {
            }
        } else {
            DrawableTypeRequest<String> request = Glide.with(this.context).load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQMbhtaiDaUPIUswkAfirxnpKq4ROIjatZVHNY0dKh9SdTbj01TDWNbm") + index + ".png");
            request.diskCacheStrategy(diskCacheStrategy);
            request.into(logo);
        }
        if (this.frameNames.size() > 0 && this.frameNames.size() > position) {
            iv_close.setVisibility(View.GONE);
            fl_ad_layout.setVisibility(View.GONE);
            view.setVisibility(View.GONE);
            fl_close.setVisibility(View.VISIBLE);
        }
        // Both close controls dismiss the dialog, cancel OkGo requests tagged with position, put
        // the tile back to its not-downloaded look, clear the frame's stored state and rebind all
        // rows.
        iv_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameEffectAdapter.this.dialog.dismiss();
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FrameEffectAdapter.this.context).edit();
                ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_"), index, editor, null);
                FrameEffectAdapter.this.notifyDataSetChanged();
            }
        });
        fl_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                FrameEffectAdapter.this.dialog.dismiss();
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FrameEffectAdapter.this.context).edit();
                ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_"), index, editor, null);
                FrameEffectAdapter.this.notifyDataSetChanged();
            }
        });
        // Runs on every dismissal, including the close buttons' own dismiss() calls, so the cancel
        // and reset steps run again here. It also makes the download layout visible again and
        // broadcasts start_sleep_timer.
        this.dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                download_layout.setVisibility(View.VISIBLE);
                com.lzy.okgo.OkGo.getInstance().cancelTag(position);
                holder.progressBar.setVisibility(View.GONE);
                holder.progressBar.stop();
                holder.downloadIcon.setVisibility(View.VISIBLE);
                holder.redPoint.setVisibility(View.GONE);
                SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(FrameEffectAdapter.this.context).edit();
                ViewStringHelper.putAppendedString(ViewStringHelper.newBuilderFrom("frame_"), index, editor, null);
                FrameEffectAdapter.this.notifyDataSetChanged();
                FrameEffectAdapter.this.context.sendBroadcast(new Intent("start_sleep_timer"));
            }
        });
        // Window attributes are set after show(), once the window exists. The width is 326dp in
        // pixels, e.g. 978 px at density 3.0. Any exception from showing or sizing is swallowed.
        try {
            this.dialog.show();
            WindowManager.LayoutParams params = this.dialog.getWindow().getAttributes();
            params.width = Math.round(DisplayUtilKt.dpToPx(this.context, 326.0f));
            params.height = WindowManager.LayoutParams.WRAP_CONTENT;
            params.gravity = Gravity.CENTER;
            this.dialog.getWindow().setAttributes(params);
        } catch (Exception ignored) {
        }
    }

    /**
     * Rebinding every row also repeats the folder check and state sync for each frame.
     */
    public void resetSelection() {
        this.selectedPosition = -1;
        notifyDataSetChanged();
    }
}
