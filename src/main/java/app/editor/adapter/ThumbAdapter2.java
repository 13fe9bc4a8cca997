/*
 * Lays out a strip of video thumbnails whose cell widths come from Width, one entry per position.
 * The count comes from itemCount, not from lists, so a caller sets itemCount, Width and lists.
 * Positions past the end of lists show the thumb_border placeholder when hasPlaceholder is set,
 * and otherwise keep whatever image the recycled view last held. Each bind records its position in
 * currentPosition, which a newly created holder logs.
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

import app.model.VideoEditInfo;
import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter2 extends RecyclerView.Adapter {
    /**
     * Width in pixels for each position; it needs at least itemCount entries or binding throws
     * IndexOutOfBoundsException.
     */
    public List<Integer> Width;
    public List<Bitmap> bitmaps = new ArrayList<>();
    public int currentPosition;
    public String tag = ThumbAdapter2.class.getName();
    public boolean hasPlaceholder;
    /**
     * Returned as-is by getItemCount; it stays 0 until a caller assigns it.
     */
    public int itemCount;
    public LayoutInflater inflater;
    public List<VideoEditInfo> lists = new ArrayList();

    public final class ThumbViewHolder extends RecyclerView.ViewHolder {
        public ImageView thumbView;
        public FrameLayout thumbLayout;

        public ThumbViewHolder(View view) {
            super(view);
            this.thumbView = (ImageView) view.findViewById(R.id.thumb);
            this.thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
            // currentPosition here is the last position bound, not this holder's own.
            String logTag = ThumbAdapter2.this.tag;
            StringBuilder builder = ViewStringHelper.newBuilderFrom("VideoHolder: position = ");
            builder.append(ThumbAdapter2.this.currentPosition);
            Log.d(logTag, builder.toString());
        }
    }

    public ThumbAdapter2(Context context, int count) {
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getItemCount() {
        Log.d(this.tag, "getItemCount: itemCount = " + this.itemCount);
        Log.d(this.tag, ViewStringHelper.newBuilderFrom("getItemCount: lists.size = ").append(this.lists.size()).toString());
        return this.itemCount;
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
        ThumbViewHolder thumbViewHolder = (ThumbViewHolder) holder;
        this.currentPosition = position;
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) thumbViewHolder.thumbLayout.getLayoutParams();
        // Only the width changes; the height keeps the layout's value.
        layoutParams.width = this.Width.get(position).intValue();
        thumbViewHolder.thumbLayout.setLayoutParams(layoutParams);
        thumbViewHolder.thumbView.setLayoutParams((FrameLayout.LayoutParams) thumbViewHolder.thumbView.getLayoutParams());
        // True when position < lists.size(): with three entries, positions 0 to 2 show their
        // bitmaps and position 3 falls to the placeholder branch.
        if (this.lists.size() - 1 >= position) {
            Log.d(this.tag, "onBindViewHolder: position= " + position);
            Log.d(this.tag, "onBindViewHolder: lists.index = " + this.lists.get(position).index);
            Log.d(this.tag, ViewStringHelper.newBuilderFrom("onBindViewHolder: lists.size = ").append(this.lists.size()).toString());
            Log.d(this.tag, "onBindViewHolder: lists.time()= " + this.lists.get(position).time);
            thumbViewHolder.thumbView.setImageBitmap(this.lists.get(position).bitmap);
        } else if (this.hasPlaceholder) {
            thumbViewHolder.thumbView.setImageResource(R.drawable.thumb_border);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new ThumbViewHolder(this.inflater.inflate(R.layout.video_thumb_item_layout, viewGroup, false));
    }
}
