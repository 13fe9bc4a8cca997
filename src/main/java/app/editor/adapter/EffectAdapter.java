/*
 * Feeds a horizontal strip of effect thumbnails that always has 16 rows, whether or not that many
 * effects exist. addEffect appends an effect and its bitmap to two parallel lists and redraws the
 * row at the new index. When a row is bound, it takes the effect's width and fixed dp sizes if an
 * effect exists at that index. Otherwise it falls back to the sizes the holder recorded when its
 * layout was inflated. releaseBitmaps recycles the bitmaps held in the second list.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import app.model.VideoEditInfo;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class EffectAdapter extends RecyclerView.Adapter {

    /**
     * Effects in the order they were added; row n shows effects.get(n) when n is below the list
     * size.
     */
    public List<VideoEditInfo> effects = new ArrayList<>();
    /**
     * Holds the same Bitmap references as the effects' bitmap fields, in the same order, so
     * releaseBitmaps can recycle them.
     */
    public List<Bitmap> bitmaps = new ArrayList<>();
    /**
     * Overwritten on every bind, so it holds the last bound row index, not a selection.
     */
    public int position;
    public LayoutInflater inflater;
    public String tag = EffectAdapter.class.getName();

    public EffectAdapter(Context context, int addedEffectsCount) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * The row already exists because the count is fixed, so it is redrawn rather than inserted:
     * adding a third effect redraws row 2.
     */
    public void addEffect(VideoEditInfo videoEditInfo) {
        effects.add(videoEditInfo);
        bitmaps.add(videoEditInfo.bitmap);
        notifyItemChanged(effects.size() - 1);

    }

    /**
     * Only the bitmaps list is emptied; effects keeps its entries.
     */
    public void releaseBitmaps(){
        for (int i = 0; i < bitmaps.size(); i++) {
            if (bitmaps.get(i) != null)
                if (bitmaps.get(i) != null) {
                    bitmaps.get(i).recycle();
                    bitmaps.set(i, null);
                }
        }
        bitmaps.clear();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new EffectHolder(inflater.inflate(R.layout.video_effect_item_layout, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EffectHolder videoHolder = (EffectHolder) holder;
        this.position = position;
        // The thumb layout is the item root, so its params come from the RecyclerView.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) videoHolder.thumbLayout.getLayoutParams();

        // getItemCount() always reports 16 rows, so rows past the last added effect keep the layout they were
        // inflated with.
        if (effects.size() - 1 >= position) {
            // The width comes from the effect itself, while height and top margin come from dp(34)
            // and dp(3).
            layoutParams.width = effects.get(position).width;
            layoutParams.height = DisplayUtilKt.dp(34);
            layoutParams.topMargin = DisplayUtilKt.dp(3);
            videoHolder.thumbLayout.setLayoutParams(layoutParams);

            // Reapplies the thumb's current params unchanged, which requests a new layout for it.
            videoHolder.thumb.setLayoutParams((FrameLayout.LayoutParams) videoHolder.thumb.getLayoutParams());
            videoHolder.thumb.setImageBitmap(effects.get(position).bitmap);
        } else {
            // Recycled holders may still carry an effect's width, so the inflated sizes are put
            // back and the image is cleared.
            layoutParams.width = videoHolder.inflatedWidth;
            layoutParams.height = videoHolder.inflatedHeight;
            layoutParams.topMargin = videoHolder.inflatedTopMargin;
            videoHolder.thumbLayout.setLayoutParams(layoutParams);
            videoHolder.thumb.setImageBitmap(null);
        }
    }

    @Override
    public int getItemCount() {
        return 16;
    }


    /**
     * Records the root's params at inflation once, so empty rows can be reset to exactly those
     * values.
     */
    public final class EffectHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout thumbLayout;
        private final int inflatedWidth;
        private final int inflatedHeight;
        private final int inflatedTopMargin;



        public EffectHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
            RecyclerView.LayoutParams inflatedParams = (RecyclerView.LayoutParams) thumbLayout.getLayoutParams();
            inflatedWidth = inflatedParams.width;
            inflatedHeight = inflatedParams.height;
            inflatedTopMargin = inflatedParams.topMargin;
            // Logs the adapter's last bound position, not this holder's.
            Log.d(tag, "VideoHolder: position = " + position);
        }
    }
}
