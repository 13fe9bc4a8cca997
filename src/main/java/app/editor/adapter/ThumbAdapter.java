/*
 * Shows video-clip thumbnails in a row. The caller sets the row length with setItemCount and each
 * slot's width through the widths list. Clips added with addClip fill the slots in order. Slots
 * past the last clip show a border drawable when showPlaceholder is set. The bitmaps list mirrors
 * each added clip's bitmap, so recycleBitmaps can release them all at once.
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

import app.helper.ViewStringHelper;
import app.model.VideoEditInfo;

import com.pribelio.xvideostudio.vitavideoeditor.R;

import java.util.ArrayList;
import java.util.List;

public class ThumbAdapter extends RecyclerView.Adapter {

  public boolean showPlaceholder;
  public int position;

  /**
   * Must not exceed widths.size(); see the exception handling in onBindViewHolder.
   */
  public int itemCount;
  public List<VideoEditInfo> clips = new ArrayList<>();
  public List<Bitmap> bitmaps = new ArrayList<>();

  public LayoutInflater inflater;
  public String tag = ThumbAdapter.class.getName();
  /**
   * One width in pixels per slot; null until the caller assigns it.
   */
  public List<Integer> widths;

  public ThumbAdapter(Context context, int n) {
    inflater = LayoutInflater.from(context);
  }

  @Override
  public int getItemCount() {
    return itemCount;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
    // Any exception, such as widths being null or an index past its end, is swallowed and the slot
    // is left as it was.
    try {
      VideoHolder holder = (VideoHolder) viewholder;

      position = i;

      RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) holder.thumbLayout
          .getLayoutParams();
      marginLayoutParams.width = widths.get(i);

      holder.thumbLayout.setLayoutParams(marginLayoutParams);

      FrameLayout.LayoutParams mThumbLayoutParams = (FrameLayout.LayoutParams) holder.thumb
          .getLayoutParams();
      holder.thumb.setLayoutParams(mThumbLayoutParams);

      // When showPlaceholder is false, a slot without a clip keeps the image its recycled view
      // already had.
      if (clips.size() - 1 < i) {
        if (this.showPlaceholder) {
          holder.thumb.setImageResource(R.drawable.thumb_border);
        }
      } else {
        holder.thumb.setImageBitmap(clips.get(i).bitmap);
      }
    } catch (Exception e) {
      return;
    }
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new VideoHolder(
        this.inflater.inflate(R.layout.video_thumb_item_layout, paramViewGroup, false));
  }


  /**
   * Each non-null bitmap is recycled and its entry set to null before the list is cleared. The
   * clips list still refers to the same bitmap objects.
   */
  public void recycleBitmaps() {
    for (int i = 0; i < bitmaps.size(); ++i) {
      if (bitmaps.get(i) != null && bitmaps.get(i) != null) {
        bitmaps.get(i).recycle();
        bitmaps.set(i, null);
      }
    }
    bitmaps.clear();
  }

  /**
   * Only stores the count; the caller must notify the adapter for a new count to take effect.
   */
  public void setItemCount(int n) {
    ViewStringHelper.logDebugInt("setItemCount: itemCount = ", n, tag);
    itemCount = n;
  }

  public void addClip(VideoEditInfo videoEditInfo) {

    try {
      clips.add(videoEditInfo);
      bitmaps.add(videoEditInfo.bitmap);
      // Refreshes only the new clip's slot: the first clip added refreshes slot 0.
      notifyItemChanged(clips.size() - 1);
    } catch (Exception e) {
    }
  }

  public final class VideoHolder extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public FrameLayout thumbLayout;

    public VideoHolder(View view) {
      super(view);
      thumb = view.findViewById(R.id.thumb);
      thumbLayout = view.findViewById(R.id.thumb_layout);
      ViewStringHelper.logAppendedInt(ViewStringHelper.newBuilderFrom("VideoHolder: position = "),
          position, tag);
    }
  }
}
