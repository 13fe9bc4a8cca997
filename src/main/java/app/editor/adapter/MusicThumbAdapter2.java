/*
 * Shows the thumbnail strip under a music track. Clips are added or cleared through addClip and
 * clearMusicThumbs, and each call rebinds. Since getItemCount returns 1, only position 0 is bound,
 * so only the first clip's thumbnail and width are shown. releaseBitmaps frees the clips' bitmaps.
 */
package app.editor.adapter;

import android.Manifest;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;
import app.player.ClipInfo;

import com.blankj.utilcode.util.PermissionUtils;
import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;
import app.util.common.DisplayUtilKt;

public class MusicThumbAdapter2 extends RecyclerView.Adapter {

    public LayoutInflater inflater;
    public List<ClipInfo> thumbs = new ArrayList<>();
    /**
     * Set on each bind and read by ThumbHolder's constructor for logging.
     */
    public int currentPosition;
    public String tag = MusicThumbAdapter2.class.getName();

    public MusicThumbAdapter2(Context context, int id) {
        inflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = inflater.inflate(R.layout.music_thumb_item_layout, parent, false);
        return new ThumbHolder(view);
    }

    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        final ThumbHolder holder = (ThumbHolder) viewHolder;
        this.currentPosition = position;
        // The cast depends on the holder's root having RecyclerView layout params, which it gets
        // as a RecyclerView child.
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) holder.thumbLayout.getLayoutParams();
        layoutParams.topMargin = DisplayUtilKt.dp(5);
        // With no clips, only the top margin is set and the old image is left in place.
        if (thumbs.size() - 1 >= position) {
            // The row's width in pixels is taken from the clip's index field.
            layoutParams.width = thumbs.get(position).index;
            holder.thumbLayout.setLayoutParams(layoutParams);
            holder.thumbImage.setLayoutParams(
                    (FrameLayout.LayoutParams) holder.thumbImage.getLayoutParams());
            holder.thumbImage.setImageBitmap(thumbs.get(position).thumbnail);
            // The thumbnail is shown only while RECORD_AUDIO is not granted, and hidden once it is
            // granted.
            if(!PermissionUtils.isGranted(Manifest.permission.RECORD_AUDIO)){
                holder.thumbImage.setVisibility(View.VISIBLE);
            }else {
                holder.thumbImage.setVisibility(View.GONE);
            }
        }
    }

    public void clearMusicThumbs() {
        thumbs.clear();
        notifyDataSetChanged();
    }

    public void addClip(ClipInfo clip) {
        thumbs.add(clip);
        notifyDataSetChanged();
    }

    public int getItemCount() {
        // Fixed at one row whatever the size of thumbs.
        return 1;
    }

    /**
     * Recycles each bitmap that is still live and clears its reference, skipping null or
     * already-recycled ones. A bind after this sets a null image.
     */
    public void releaseBitmaps() {
        for (int i = 0; i < thumbs.size(); i++) {
            if (thumbs.get(i).thumbnail != null && !thumbs.get(i).thumbnail.isRecycled()) {
                thumbs.get(i).thumbnail.recycle();
                thumbs.get(i).thumbnail = null;
            }
        }
    }

    //=======ViewHolder
    public final class ThumbHolder extends RecyclerView.ViewHolder {

        public FrameLayout thumbLayout;
        public ImageView thumbImage;

        public ThumbHolder(View view) {
            super(view);
            thumbImage = (ImageView) view.findViewById(R.id.thumb);
            thumbLayout = (FrameLayout) view.findViewById(R.id.thumb_layout);
            // currentPosition here is the adapter's last bound position, read through the inner
            // class's outer instance.
            ViewStringHelper.logAppendedInt(ViewStringHelper.newBuilderFrom("VideoHolder: position = "), currentPosition, tag);
        }
    }
}
