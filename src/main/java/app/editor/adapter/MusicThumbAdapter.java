/*
 * Shows a fixed row of eight thumbnail slots, filled in order from the VideoEditInfo clips
 * appended with addClip. A slot with a clip takes that clip's width and bitmap. Slots past the
 * last clip are left unfilled. The position field records the index bound last and is used only in
 * log output.
 */
package app.editor.adapter;

import android.content.Context;
import android.util.Log;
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
import app.util.common.DisplayUtilKt;

public class MusicThumbAdapter extends RecyclerView.Adapter {

  public int position;
  /**
   * List order is slot order; clips after the eighth are never bound.
   */
  public List<VideoEditInfo> clips = new ArrayList();
  public LayoutInflater inflater;
  public String tag = MusicThumbAdapter.class.getName();


  public MusicThumbAdapter(Context activity, int i) {
    inflater = LayoutInflater.from(activity);
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewhold, int i) {
    MusicHolder holder = (MusicHolder) viewhold;
    position = i;
    ViewStringHelper.logDebugInt("onBindViewHolder: position = ", i, tag);
    Log.d(tag, "onBindViewHolder: lists.size = " + clips.size());
    RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) holder.thumbLayout
        .getLayoutParams();
    // The margin is set on the params before the range check, so slots without a clip also carry
    // the 5 dp.
    marginLayoutParams.topMargin = DisplayUtilKt.dp(5);
    // With 3 clips, slots 3 to 7 return here and get no width or bitmap.
    if (clips.size() - 1 < i) {
      return;
    }
    marginLayoutParams.width = clips.get(i).width;
    holder.thumbLayout.setLayoutParams(marginLayoutParams);

    FrameLayout.LayoutParams mThumbLayoutParams = (FrameLayout.LayoutParams) holder.thumb
        .getLayoutParams();
    holder.thumb.setLayoutParams(mThumbLayoutParams);

    holder.thumb.setImageBitmap(clips.get(i).bitmap);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new MusicHolder(
        inflater.inflate(R.layout.music_thumb_item_layout, paramViewGroup, false));
  }

  public void addClip(VideoEditInfo videoEditInfo) {
    clips.add(videoEditInfo);
    // Only the new clip's slot rebinds: adding the third clip refreshes slot 2. The count stays at
    // eight, so no insertion is signalled.
    notifyItemChanged(clips.size() - 1);
  }

  /** Recycles the thumbnails' bitmaps; the screen calls it as it closes. */
  public void recycleThumbnails() {
    for (VideoEditInfo clip : clips) {
      if (clip.bitmap != null && !clip.bitmap.isRecycled()) {
        clip.bitmap.recycle();
      }
    }
  }

  @Override
  public int getItemCount() {
    // Fixed at eight whatever the number of clips.
    return 8;
  }

  public final class MusicHolder extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public FrameLayout thumbLayout;

    public MusicHolder(View view) {
      super(view);
      thumb = view.findViewById(R.id.thumb);
      thumbLayout = view.findViewById(R.id.thumb_layout);
      // Logs position as it is at construction, which is the index bound last, or 0 before any
      // bind.
      ViewStringHelper.logAppendedInt(ViewStringHelper.newBuilderFrom("VideoHolder: position = "),
          position, tag);
    }
  }

}
