/*
 * Binds a RecyclerView of online effects whose length is AppConfig.onlineItemCount. updateData
 * picks the video and image URL lists by AppConfig.isPrimaryServer and derives each effect's name
 * from its decrypted URL. Bind uses those names to look for a folder under the online effect path
 * and to rewrite and read the effect's preference, which decides whether a row shows its download
 * icon, its spinner or neither. Rows fill their thumbnail and state only once the lists reach that
 * count. Each bind attaches a DownloadClickListener given both the index and index + 1.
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
import app.helper.ViewStringHelper;
import app.media.utils.MediaUtils;
import camera.effect.storage.EffectPaths;
import camera.effect.storage.EffectRegistry;
import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class OnlineEffectAdapter2 extends RecyclerView.Adapter {

    public Context context;
    /**
     * The highlighted row, compared with the 0-based bind index rather than index + 1; -1 means no
     * row.
     */
    public int selectedPosition;
    public ArrayList<String> urls;
    public ArrayList<String> thumbUrls;
    /**
     * The three lists are read by row index, and names[i] is derived from urls[i].
     */
    public ArrayList<String> names;
    public ItemListener listener;
    /**
     * The download dialog, if any. Bind checks whether it is showing before clearing a saved state
     * when no folder exists.
     */
    public Dialog dialog;
    public File dir;

    public OnlineEffectAdapter2(Context context) {
        selectedPosition = -1;
        urls = new ArrayList<>();
        thumbUrls = new ArrayList<>();
        names = new ArrayList<>();
        this.context = context;
        dir = new File(EffectPaths.onlineEffectPath());
    }

    @Override
    public int getItemCount() {
        // The count comes from AppConfig, not from the lists, so rows exist before updateData
        // fills them.
        return AppConfig.onlineItemCount;
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int index) {
        EffectViewHolder viewHolder = (EffectViewHolder) holder;
        if (context == null)
            context = CameraPreviewActivity.instance;
        // position is the 1-based row given to the click listener alongside the 0-based index.
        final int position = index + 1;
        // Thumbnails load only when the list is complete; otherwise every row shows the
        // placeholder drawable. Glide errors are swallowed.
        if (thumbUrls.size() == AppConfig.onlineItemCount) {
            try {
                DrawableTypeRequest<String> request = Glide.with(context).load(thumbUrls.get(index));
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(viewHolder.thumb);
            } catch (Exception ignored) {
            }
            // The badge is hidden only in this branch, so the placeholder branch leaves it as the
            // layout or a recycled holder set it.
            viewHolder.primeBadge.setVisibility(View.GONE);
        } else {
            viewHolder.thumb.setImageResource(R.drawable.ic_smile);
        }
        if (index == selectedPosition) {
            viewHolder.panel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            // Resource 0 removes the background, so a recycled holder loses an old highlight.
            viewHolder.panel.setBackgroundResource(0);
        }
        if (names.size() == AppConfig.onlineItemCount) {
            String name = names.get(index);
            // The folder is dir plus the name, e.g. a name "snow" gives "<online effect
            // path>/snow".
            File file = new File(ViewStringHelper.appendStringString(new StringBuilder().append(dir), File.separator, name));
            // The stored state is rewritten from the disk on every bind: an existing directory
            // marks the effect "downloaded", anything else clears the key unless this list's
            // download dialog is open (one left over from a download that never ended is cleared).
            if (file.exists() && file.isDirectory())
                ViewStringHelper.savePreference(context, name, "downloaded");
            else if (dialog == null || !dialog.isShowing())
                ViewStringHelper.savePreference(context, name, null);
            // This read runs right after the rewrite above, so it sees the value just saved. A
            // "downloading" state saved by the click handler is kept across binds while its
            // download dialog is open.
            String setting = PreferenceManager.getDefaultSharedPreferences(context).getString(name, null);
            // A null state shows the download icon and leaves redPoint untouched. A stored string
            // other than "downloaded" or "downloading" changes none of these views.
            if (setting == null) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.VISIBLE);
                String mode = AppConfig.mode;
            } else if (setting.equals("downloaded")) {
                viewHolder.progressBar.setVisibility(View.GONE);
                viewHolder.progressBar.stop();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            } else if (setting.equals("downloading")) {
                viewHolder.progressBar.setVisibility(View.VISIBLE);
                viewHolder.progressBar.start();
                viewHolder.downloadIcon.setVisibility(View.GONE);
                viewHolder.redPoint.setVisibility(View.GONE);
            }
        }
        // A new listener is created on each bind so it carries this bind's index, holder and
        // position.
        viewHolder.root.setOnClickListener(new DownloadClickListener(this, index, viewHolder, position));
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder holder = new EffectViewHolder(view);
        holder.thumb = (ImageView) view.findViewById(R.id.effect_thumb_image);
        holder.root = (FrameLayout) view.findViewById(R.id.effect_root);
        holder.panel = (FrameLayout) view.findViewById(R.id.effect_img_panel);
        holder.downloadIcon = (ImageView) view.findViewById(R.id.download_icon);
        holder.progressBar = (RotateLoading) view.findViewById(R.id.progress_bar);
        TextView percentage = (TextView) view.findViewById(R.id.download_progress);
        holder.redPoint = view.findViewById(R.id.red_point);
        holder.primeBadge = (ImageView) view.findViewById(R.id.prime_video);
        return holder;
    }

    public void updateData(ArrayList<String> staticVideoList, ArrayList<String> staticVideoList2, ArrayList<String> staticImgList, ArrayList<String> staticImgList2) {
        // The lists are replaced only while any of the three is short of onlineItemCount; once all
        // three match, later calls do nothing.
        if (urls.size() != AppConfig.onlineItemCount || thumbUrls.size() != AppConfig.onlineItemCount || names.size() != AppConfig.onlineItemCount) {
            names.clear();
            if (AppConfig.isPrimaryServer) {
                // The passed lists are kept by reference through plain assignment.
                urls = staticVideoList;
                thumbUrls = staticImgList;
            } else {
                urls = staticVideoList2;
                thumbUrls = staticImgList2;
            }

            // Names are rebuilt only if the chosen URL list has the full count. Otherwise names
            // stays empty and bind skips the state checks.
            if (urls.size() == AppConfig.onlineItemCount) {
                for (int i = 0; i < urls.size(); i++) {
                    String name = MediaUtils.decryptDes(urls.get(i)).toString().trim();
                    // The name is the text between the last separator and the last dot, e.g.
                    // ".../x/snow.zip" gives "snow".
                    String effectName = name.substring(name.lastIndexOf(File.separator) + 1, name.lastIndexOf("."));
                    names.add(effectName);
                }
            }

            notifyDataSetChanged();
        }
    }

    public void clearSelection() {
        // -1 matches no bind index, so every row drops its highlight on the redraw.
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    /**
     * Its views are assigned by onCreateViewHolder, not by the constructor.
     */
    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout root;
        public FrameLayout panel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public View redPoint;
        public ImageView primeBadge;

        public EffectViewHolder(View itemView) {
            super(itemView);
        }
    }

    public interface ItemListener {
        void onEffectSelected(EffectRegistry.EffectInfo info);
    }
}
