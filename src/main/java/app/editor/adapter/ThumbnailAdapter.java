/*
 * Lays out a row of video thumbnails whose widths come from the widths list. Each bound cell is
 * 45dp tall and as wide as the width at its position. It shows the bitmap from thumbs when one
 * exists there, or a border placeholder when showPlaceholder is set.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.model.VideoEditInfo;
import app.util.DensityUtils;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class ThumbnailAdapter extends RecyclerView.Adapter {
    /**
     * The row count comes from this field alone, not from widths or thumbs.
     */
    public int itemCount;
    public List<Integer> widths;
    public List<VideoEditInfo> thumbs = new ArrayList();
    public List<Bitmap> bitmaps = new ArrayList();
    public Context context;
    public LayoutInflater inflater;
    public boolean showPlaceholder;

    public final class ThumbnailViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumb;
        public FrameLayout thumbLayout;

        public ThumbnailViewHolder(View view) {
            super(view);
            this.thumb = (ImageView) view.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
        }
    }

    /**
     * Sums every width and returns 0 when widths is null: widths 120, 80 and 100 give 300.
     */
    public int getTotalWidth() {
        if (this.widths == null) {
            return 0;
        }
        int totalWidth = 0;
        for (int i = 0; i < this.widths.size(); i++) {
            totalWidth += this.widths.get(i).intValue();
        }
        return totalWidth;
    }

    @Override
    public int getItemCount() {
        return this.itemCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbnailViewHolder(this.inflater.inflate(R.layout.multitrack_video_thumb_item_layout, viewGroup, false));
    }

    public ThumbnailAdapter(Context context, int i) {
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        try {
            ThumbnailViewHolder thumbHolder = (ThumbnailViewHolder) holder;
            RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) thumbHolder.thumbLayout.getLayoutParams();
            layoutParams.topMargin = DisplayUtilKt.dpToPixels(this.context, 0.0f);
            // A missing width throws here, and the catch below swallows it, which skips
            // setLayoutParams and the image.
            layoutParams.width = this.widths.get(position).intValue();
            layoutParams.height = DensityUtils.dpToPx(45.0f);
            thumbHolder.thumbLayout.setLayoutParams(layoutParams);
            // True when position is below thumbs.size(): with three thumbs, positions 0 to 2 show
            // bitmaps, and position 3 gets the placeholder, or keeps its recycled image when
            // showPlaceholder is false.
            if (this.thumbs.size() - 1 >= position) {
                thumbHolder.thumb.setImageBitmap(this.thumbs.get(position).bitmap);
            } else if (this.showPlaceholder) {
                thumbHolder.thumb.setImageResource(R.drawable.thumb_border);
            }
        } catch (Exception unused) {
        }
    }
}
