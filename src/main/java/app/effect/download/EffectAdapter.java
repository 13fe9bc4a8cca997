/*
 * Feeds a RecyclerView with one row per string in effectNames: position 0 shows a delete icon,
 * entries equal to "null" show a fixed sticker, and every other row loads a remote PNG thumbnail
 * through Glide. selectedPosition marks the highlighted row, and each change to it or to the list
 * triggers a full notifyDataSetChanged. Non-placeholder rows get an EffectItemClickListener
 * holding the bound position. That listener writes selectedPosition and reads effectNames and
 * listener directly, so these public fields are state shared by the two classes.
 */
package app.effect.download;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.display.AppConfig;
import app.media.utils.MediaUtils;

import com.bumptech.glide.DrawableTypeRequest;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.camera.function.main.loading.RotateLoading;
import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.File;
import java.util.ArrayList;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * Held by reference from the constructor or setEffectNames, and indexed directly by
     * getItemCount and the click listeners.
     */
    public ArrayList<String> effectNames;
    public Activity activity;
    /**
     * Assigned from outside; when it is null, a click only moves the highlight.
     */
    public OnEffectClickListener listener;
    /**
     * -1 means no row is highlighted.
     */
    public int selectedPosition = -1;

    public EffectAdapter(Activity activity, ArrayList<String> names) {
        this.activity = activity;
        this.effectNames = names;
    }

    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    @Override
    public int getItemCount() {
        return effectNames.size();
    }

    @Override
    public int getItemViewType(int position) {
        return 0;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        EffectViewHolder vh = (EffectViewHolder) holder;
        // Falls back to the static preview activity so Glide still gets an Activity when none was
        // passed in.
        if (activity == null) activity = CameraPreviewActivity.instance;

        if (position == 0) {
            vh.thumbImage.setImageResource(R.drawable.ic_sticker_tab_delete);


        } else if (effectNames.get(position).equals("null")) {
            vh.thumbImage.setImageResource(R.drawable.sticker_world_cup_9);

        } else {
            // Both branches build the URL as the decryptDes result + File.separator + name +
            // ".png", so the name "x" ends in "/x.png"; only this branch swallows exceptions.
            if (AppConfig.isPrimaryServer) {
                try {
                    DrawableTypeRequest<String> request = Glide.with(activity)
                            .load(MediaUtils.decryptDes("Exc3HNWXe3n91gtHZYKZk6juUs/amsXUi/uFJ4jUayUoPDCa3VONzMPzbBllN4rTgjQYcSkPZJEtGcSzSu6TSQ==") + File.separator
                                    + effectNames.get(position) + ".png");
                    // ALL keeps both the fetched source and the resized result on disk, so
                    // rebinding a row does not refetch it.
                    request.diskCacheStrategy(DiskCacheStrategy.ALL);
                    request.into(vh.thumbImage);
                } catch (Exception e) {
                    // thumbnail load failures are ignored
                }
            } else {
                DrawableTypeRequest<String> request = Glide.with(activity)
                        .load(MediaUtils.decryptDes("g4nvYhFcqIhm8fRYcIYKUa/Y3LnXjCPNQbLxVdm8oQNLVTjKDWZBQvaaHd8G9DbCEwuYZ0ywfVc=") + File.separator
                                + effectNames.get(position) + ".png");
                request.diskCacheStrategy(DiskCacheStrategy.ALL);
                request.into(vh.thumbImage);
            }
        }

        // Set or cleared on every bind because a recycled holder keeps the background of its
        // previous row.
        if (position == selectedPosition) {
            vh.imgPanel.setBackgroundResource(R.drawable.effect_item_selected_bg);
        } else {
            vh.imgPanel.setBackgroundResource(0);
        }

        // This list never shows download progress, the download icon, the red point or the prime
        // badge, so the shared item layout's indicators are hidden each time.
        vh.progressBar.setVisibility(View.GONE);
        vh.progressBar.stop();
        vh.downloadIcon.setVisibility(View.GONE);
        vh.redPoint.setVisibility(View.GONE);
        vh.primeVideo.setVisibility(View.GONE);

        // Placeholder rows get a no-op listener, so a recycled view does not keep the listener from
        // its previous row.
        if (position == 0 || effectNames.get(position).equals("null")) {
            vh.root.setOnClickListener(new NoopClickListener(this));
        } else {
            // The position is fixed at bind time; selection and list changes rebind visible rows
            // through notifyDataSetChanged, which keeps it current.
            vh.root.setOnClickListener(new EffectItemClickListener(this, position));
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(activity)
                .inflate(R.layout.online_effect_item_layout, parent, false);
        EffectViewHolder vh = new EffectViewHolder(v);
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

    public void setEffectNames(ArrayList<String> names) {
        // selectedPosition is kept, so after a swap it may point at a different name.
        this.effectNames = names;
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int pos) {
        selectedPosition = pos;
        notifyDataSetChanged();
    }

    public class EffectViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbImage;
        public FrameLayout root;
        public FrameLayout imgPanel;
        public ImageView downloadIcon;
        public RotateLoading progressBar;
        public ImageView primeVideo;
        public View redPoint;

        public EffectViewHolder(View v) {
            super(v);
        }
    }

    /**
     * Declares no methods; EffectItemClickListener casts the instance to PreviewCallbackAdapter,
     * and any other implementation throws ClassCastException there.
     */
    public interface OnEffectClickListener {
    }
}
