/*
 * Lists downloadable scenes: position 0 is a blur entry, and positions 1 through
 * AppConfig.sceneCount are scenes identified only by their position. For each scene row it loads a
 * remote thumbnail and reconciles a per-scene string in the default SharedPreferences with whether
 * the folder scenes_<position> exists under the online effect path. From that string it then shows
 * a spinner, nothing, or a download icon. The externally set dialog lets a "downloading" flag
 * survive binding while it is showing. SceneItemClickListener and SceneDismissListener reset rows
 * through the public fields.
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
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class SceneAdapter extends RecyclerView.Adapter {

    /**
     * Download dialog set from outside; while it is showing, binding does not clear the flag of a
     * scene whose folder is missing.
     */
    public Dialog dialog;
    /**
     * Resolved once in the constructor; each downloaded scene is expected as a scenes_<n> folder
     * inside it.
     */
    public File sceneDir;
    public ArrayList<String> items = new ArrayList<>();
    public Context context;
    public OnSceneClickListener listener;
    public int selectedPosition = -1;

    public SceneAdapter(Context context) {
        this.context = context;
        sceneDir = new File(EffectPaths.onlineEffectPath());
    }

    // ===== Clear Selection =====
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        // One extra row for the blur entry: with sceneCount 20 there are 21 rows, and positions 1
        // to 20 are scenes.
        return AppConfig.sceneCount + 1;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        SceneViewHolder vh = (SceneViewHolder) holder;
        // Same fallback as EffectAdapter, so Glide and the preferences calls get a Context.
        if (context == null) context = CameraPreviewActivity.instance;

        // Applied on every bind because recycled holders keep their old background.
        if (position == selectedPosition) {
            vh.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            vh.imgPanel.setBackgroundResource(0);
        }

        // The blur entry has no thumbnail URL, folder or download state, so every indicator is
        // hidden.
        if (position == 0) {
            vh.thumbImage.setImageResource(R.drawable.ic_sticker_blur);
            vh.progressBar.setVisibility(View.GONE);
            vh.progressBar.stop();
            vh.downloadIcon.setVisibility(View.GONE);
            vh.redPoint.setVisibility(View.GONE);
            vh.primeVideo.setVisibility(View.GONE);


        } else {
            vh.primeVideo.setVisibility(View.GONE);

            // The URL here is the decrypted base + position + ".png" with no separator added, so
            // scene 7 loads the base followed by "7.png"; only this branch swallows exceptions.
            if (AppConfig.isPrimaryServer) {
                try {
                    DrawableTypeRequest<String> request = Glide.with(context)
                            .load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzGVJuVG+l0zTiym5aEEdVmzhmNTjZJaoYYRTBAPfs1op") + position
                                    + ".png");
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.into(vh.thumbImage);
                } catch (Exception e) {
                    // thumbnail load failures are ignored
                }
            } else {
                DrawableTypeRequest<String> request = Glide.with(context)
                        .load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNVMFNhhO3/A6x4PzrNocO8EJSUGJz2gNjrNKkg02QhmMBGUmawTQ6X")
                                + position + ".png");
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(vh.thumbImage);
            }
            // ===== Sync the download flag with the scene folder on disk =====
            File sceneFile = new File(new StringBuilder(sceneDir + File.separator)
                    .append("scenes_").append(position).toString());
            // The folder on disk wins over the stored flag: an existing folder marks the scene
            // downloaded and a missing one clears the flag, unless this list's download dialog is
            // open (a flag left over from a download that never ended is cleared).
            if (sceneFile.exists() && sceneFile.isDirectory()) {
                // For position 5 the checked folder is sceneDir/scenes_5; when it exists, the flag
                // becomes "downloaded" even if it read "downloading".
                ViewStringHelper.putStringPref("scenes_", position,
                        PreferenceManager.getDefaultSharedPreferences(context).edit(), "downloaded");
            } else if (dialog == null || !dialog.isShowing()) {
                // Writing null clears the flag, so this row falls through to the download-icon
                // state below.
                ViewStringHelper.putStringPref("scenes_", position,
                        PreferenceManager.getDefaultSharedPreferences(context).edit(), null);
            }

            // ===== Download state UI =====
            String state = PreferenceManager.getDefaultSharedPreferences(context)
                    .getString("scenes_" + position, null);
            // The key "scenes_" + position is built from the same prefix and position that were
            // passed to putStringPref above.
            if (state != null && state.equals("downloading")) {
                vh.progressBar.setVisibility(View.VISIBLE);
                vh.progressBar.start();
                vh.downloadIcon.setVisibility(View.GONE);
                vh.redPoint.setVisibility(View.GONE);
            } else if (state != null && state.equals("downloaded")) {
                vh.progressBar.setVisibility(View.GONE);
                vh.progressBar.stop();
                vh.downloadIcon.setVisibility(View.GONE);
                vh.redPoint.setVisibility(View.GONE);
            } else {
                // Any other value, null included, counts as not downloaded.
                vh.progressBar.setVisibility(View.GONE);
                vh.progressBar.stop();
                vh.downloadIcon.setVisibility(View.VISIBLE);
                if (position > 12) {
                    String rpKey = "scenes_red_point_" + position;
                    if (PreferenceManager.getDefaultSharedPreferences(context)
                            .getString(rpKey, "").equals("clear")) {
                        vh.redPoint.setVisibility(View.GONE);
                    } else {
                        vh.redPoint.setVisibility(View.GONE);
                    }
                }
            }
        }

        // Click handler
        vh.root.setOnClickListener(new EffectClickListener(this, position, vh));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Uses the context field before any bind has applied the fallback, so a Context must be
        // passed to the constructor.
        View v = LayoutInflater.from(context)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        SceneViewHolder vh = new SceneViewHolder(v);
        vh.thumbImage = (ImageView) v.findViewById(R.id.effect_thumb_image);
        vh.root = (FrameLayout) v.findViewById(R.id.effect_root);
        vh.imgPanel = (FrameLayout) v.findViewById(R.id.effect_img_panel);
        vh.downloadIcon = (ImageView) v.findViewById(R.id.download_icon);
        vh.progressBar = (RotateLoading) v.findViewById(R.id.progress_bar);
        TextView percentText = (TextView) v.findViewById(R.id.download_progress);
        vh.redPoint = v.findViewById(R.id.red_point);
        vh.primeVideo = (ImageView) v.findViewById(R.id.prime_video);
        return vh;
    }

    public void setSelectedPosition(int pos) {
        // Rebinds every row so the old highlight is cleared and the new one is drawn.
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    // ===== ViewHolder =====
    public class SceneViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout root;
        public FrameLayout imgPanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public ImageView primeVideo;
        public View redPoint;

        public SceneViewHolder(View v) {
            super(v);
        }
    }

    public interface OnSceneClickListener {
        /**
         * Receives the EffectInfo of a chosen scene; the listener field holds one.
         */
        void onSceneSelected(EffectRegistry.EffectInfo info);
    }
}
