/*
 * Shows a fixed row of eight thumbnail slots. Each slot is filled from the clip at the same index
 * in the public clips list, using that clip's width and bitmap. The position field stores the
 * index bound last and is used only in log output.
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

public class TrimThumbAdapter extends RecyclerView.Adapter {

  public int position;
  public List<VideoEditInfo> clips = new ArrayList<VideoEditInfo>();

  public LayoutInflater inflater;
  public String tag = TrimThumbAdapter.class.getName();

  public TrimThumbAdapter(Context paramContext, int paramInt) {
    inflater = LayoutInflater.from(paramContext);
  }

  @Override
  public int getItemCount() {
    // Logs a constant 0 and the clip count; the count returned is fixed at eight.
    Log.d(tag, "getItemCount: itemCount = " + 0);
    Log.d(tag, "getItemCount: lists.size = " + clips.size());
    return 8;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder viewholder, int i) {
    TrimVideoHolder holder = (TrimVideoHolder) viewholder;
    position = i;
    ViewStringHelper.logDebugInt("onBindViewHolder: position = ", i, tag);

    RecyclerView.LayoutParams marginLayoutParams = (RecyclerView.LayoutParams) holder.thumbLayout
        .getLayoutParams();
    // Slots past the last clip return before any layout change: with 5 clips, slots 5 to 7 stay as
    // inflated or recycled.
    if (clips.size() - 1 < i) {
      return;
    }
    marginLayoutParams.width = clips.get(i).width;
    // Unlike MusicThumbAdapter, the 5 dp top margin is applied only to slots that have a clip.
    marginLayoutParams.topMargin = DisplayUtilKt.dp(5);
    holder.thumbLayout.setLayoutParams(marginLayoutParams);

    FrameLayout.LayoutParams mThumbLayoutParams = (FrameLayout.LayoutParams) holder.thumb
        .getLayoutParams();
    holder.thumb.setLayoutParams(mThumbLayoutParams);

    holder.thumb.setImageBitmap(clips.get(i).bitmap);
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup paramViewGroup, int paramInt) {
    return new TrimVideoHolder(
        inflater.inflate(R.layout.video_thumb_item_layout, paramViewGroup, false));
  }

  public final class TrimVideoHolder extends RecyclerView.ViewHolder {

    public ImageView thumb;
    public FrameLayout thumbLayout;

    public TrimVideoHolder(View view) {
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
