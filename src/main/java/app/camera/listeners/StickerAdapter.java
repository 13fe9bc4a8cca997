/*
 * Shows sticker thumbnails in a RecyclerView, from asset paths when fromAssets is set and from
 * file paths through Glide otherwise. A tap on a row that is not selected highlights it and adds
 * the matching bitmap to the activity's StickerView. A tap on the selected row calls
 * stickerController.onReselect instead. The click code reaches the activity through the listener
 * cast to PreviewListItemListener, and it picks the sticker source from
 * activity.captureControl.fromAssets, not from this adapter's own flag.
 */
package app.camera.listeners;

import com.bumptech.glide.Glide;
import com.umeng.analytics.MobclickAgent;
import android.content.Context;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.camera.function.main.p009ui.CameraPreviewActivity;
import com.camera.function.main.sticker.StickerView;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

public class StickerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * -1 means no row is highlighted; clearSelection returns to this value.
     */
    public int selectedPosition = -1;
    public StickerListener listener;
    public boolean fromAssets;
    public Context context;
    /**
     * Must be set before the first layout whenever fromAssets is false, because getItemCount reads
     * its size.
     */
    public ArrayList<String> paths;
    public ArrayList<String> assetPaths;
    public AssetManager assets;

    public StickerAdapter(Context context, ArrayList<String> assetPaths) {
        this.context = context;
        this.assetPaths = assetPaths;
        assets = context.getAssets();
    }

    @Override
    public int getItemCount() {
        if (fromAssets) {
            return assetPaths.size();
        }
        return paths.size();
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder genericHolder, final int position) {
        if (genericHolder instanceof StickerViewHolder) {
            if (fromAssets) {
                Bitmap bitmap = null;
                try {
                    // An asset that cannot be opened throws IOException, which is caught, leaving
                    // bitmap null so the old image stays in the holder.
                    InputStream is = assets.open(assetPaths.get(position));
                    bitmap = BitmapFactory.decodeStream(is);
                    is.close();
                } catch (IOException e) {
                }
                if (bitmap != null) {
                    ((StickerViewHolder) genericHolder).thumbImage.setImageBitmap(bitmap);
                }
            } else {
                try {
                    Glide.with(context).load(paths.get(position)).into(((StickerViewHolder) genericHolder).thumbImage);
                } catch (Exception e) {
                }
            }
            // The background is reset to 0 on the other rows because recycled holders would
            // otherwise keep the highlight.
            if (position == selectedPosition) {
                ((StickerViewHolder) genericHolder).selectRect.setBackgroundResource(R.drawable.effect_item_selected_bg);
            } else {
                ((StickerViewHolder) genericHolder).selectRect.setBackgroundResource(0);
            }

            // Rows get a click handler only when a listener is set. The handler captures the bound
            // position, so a rebind is needed whenever positions change, which
            // notifyDataSetChanged does on selection.
            if (listener != null) {
                genericHolder.itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (position != selectedPosition) {
                            selectedPosition = position;
                            notifyDataSetChanged();
                            if (listener != null) {
                                // The listener must be a PreviewListItemListener, or this cast
                                // throws on the first tap.
                                PreviewListItemListener itemListener = (PreviewListItemListener) listener;
                                CameraPreviewActivity activity = itemListener.activity;
                                // The sticker source comes from captureControl's flag. In the
                                // asset branch the path is read from the listener's list at the
                                // same position, not from assetPaths.
                                if (activity.captureControl.fromAssets) {
                                    MobclickAgent.onEvent(activity, "main_click_stamp_effect_para", String.valueOf(position));
                                    StickerView stickerView = (StickerView) itemListener.activity.findViewById(R.id.sticker_view);
                                    stickerView.setVisibility(View.VISIBLE);
                                    Bitmap stickerBitmap = null;
                                    try {
                                        InputStream stream = itemListener.activity.getAssets().open((String) itemListener.list.get(position));
                                        stickerBitmap = BitmapFactory.decodeStream(stream);
                                        stream.close();
                                    } catch (IOException e) {
                                    }
                                    if (stickerBitmap != null) {
                                        stickerView.addSticker(stickerBitmap);
                                    }
                                } else {
                                    IconStickerAdapter iconAdapter = activity.iconStickerAdapter;
                                    if (iconAdapter != null) {
                                        // The analytics event depends on the icon adapter's
                                        // showEmoji flag. When no icon adapter exists, no event is
                                        // sent, but the sticker is still added.
                                        if (iconAdapter.showEmoji) {
                                            MobclickAgent.onEvent(activity, "main_click_emoji_effect_para", String.valueOf(position));
                                        } else {
                                            MobclickAgent.onEvent(activity, "main_click_heart_effect_para", String.valueOf(position));
                                        }
                                    }
                                    StickerView stickerView = (StickerView) itemListener.activity.findViewById(R.id.sticker_view);
                                    stickerView.setVisibility(View.VISIBLE);
                                    ArrayList<String> stickerPaths = itemListener.activity.captureControl.paths;
                                    // The position must be inside captureControl.paths, so a tap
                                    // beyond the end only shows the StickerView without adding a
                                    // sticker.
                                    if (stickerPaths.size() > 0 && stickerPaths.size() > position) {
                                        Bitmap stickerBitmap = BitmapFactory.decodeFile(stickerPaths.get(position));
                                        if (stickerBitmap != null) {
                                            stickerView.addSticker(stickerBitmap);
                                        }
                                    }
                                }
                            }
                        } else if (listener != null) {
                            ((PreviewListItemListener) listener).activity.stickerController.onReselect();
                        }
                    }
                });
            }
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return new StickerViewHolder(LayoutInflater.from(context).inflate(R.layout.sticker_item_layout, viewGroup, false));
    }

    /**
     * Removes the highlight from every row; other pickers call this when a different effect is
     * chosen.
     */
    public void clearSelection() {
        selectedPosition = -1;
        notifyDataSetChanged();
    }

    public class StickerViewHolder extends RecyclerView.ViewHolder {
        public FrameLayout selectRect;
        public ImageView thumbImage;

        public StickerViewHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.sticker_thumb_image);
            selectRect = (FrameLayout) view.findViewById(R.id.sticker_select_rect);
        }
    }

    public interface StickerListener {
    }
}
