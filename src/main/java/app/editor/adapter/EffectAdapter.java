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

public class EffectAdapter extends RecyclerView.e_2 {

    public List<VideoEditInfo> effects = new ArrayList<>();
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int position;
    public LayoutInflater inflater;
    public String tag = EffectAdapter.class.getName();

    public EffectAdapter(Context context, int addedEffectsCount) {
        inflater = LayoutInflater.from(context);
    }

    /**
     * Adds the effect with its thumbnail and notifies the list that one item was inserted at the
     * new last index.
     */
    public void addEffect(VideoEditInfo videoEditInfo) {
        effects.add(videoEditInfo);
        bitmaps.add(videoEditInfo.thumbnail);
        e(effects.size() - 1);

    }

    /**
     * Recycles every stored thumbnail and then empties the list. The effects still point to the
     * same bitmaps, so rebinding after this shows recycled images.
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
    public RecyclerView.b0 h(ViewGroup parent, int viewType) {
        return new EffectHolder(inflater.inflate(R.layout.video_effect_item_layout, parent, false));
    }

    @Override
    public void g(RecyclerView.b0 holder, int position) {
        EffectHolder videoHolder = (EffectHolder) holder;
        // Keeps the most recently bound position; the holder constructor logs it.
        this.position = position;
        RecyclerView.n layoutParams = (RecyclerView.n) videoHolder.thumbLayout.getLayoutParams();

        // a() always reports 16 rows, so rows past the last added effect keep the layout they were
        // inflated with.
        if (effects.size() - 1 >= position) {
            // The width comes from the effect itself, while height and top margin come from M0(34)
            // and M0(3).
            layoutParams.width = effects.get(position).width;
            layoutParams.height = c.l.b.d.a_2.M0(34);
            layoutParams.topMargin = c.l.b.d.a_2.M0(3);
            videoHolder.thumbLayout.setLayoutParams(layoutParams);

            videoHolder.thumb.setLayoutParams((FrameLayout.LayoutParams) videoHolder.thumb.getLayoutParams());
            videoHolder.thumb.setImageBitmap(effects.get(position).thumbnail);
        }
    }

    @Override
    public int a() {
        return 16;
    }


    public final class EffectHolder extends RecyclerView.b0 {
        public ImageView thumb;
        public FrameLayout thumbLayout;



        public EffectHolder(View view) {
            super(view);
            thumb = (ImageView) view.findViewById(R.id.thumb);
            thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
            Log.d(tag, "VideoHolder: position = " + position);
        }
    }
}
