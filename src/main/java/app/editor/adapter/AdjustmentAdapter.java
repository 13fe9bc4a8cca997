/*
 * Lists ten adjustment tools as icon-and-label rows. The selected row shows its alternate icon and
 * an orange label; the others show a plain icon and a white label. A tap goes through
 * AdjustmentClickListener, which stores selectedPosition, drives the fragment's seek bar and
 * rebinds every row so the old highlight clears.
 */
package app.editor.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.helper.ViewStringHelper;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public class AdjustmentAdapter extends RecyclerView.Adapter {

  /**
   * When set, it must be a ScaleCallbackAdapter, because the click handler casts it. When it is
   * null, a click only moves the highlight.
   */
  public OnAdjustmentClickListener listener;
  /**
   * labels, iconRes and selectedIconRes are parallel arrays indexed by row position. The item
   * count comes from labels, so all three must keep the same length and order.
   */
  public String[] labels = new String[]{"Brightness", "Contrast", "Warmth", "Saturation", "Shadows",
      "Highlights", "Hue", "Vignette", "Sharpen", "Fade"};
  public int[] iconRes = new int[]{R.drawable.ic_brightness, R.drawable.ic_constract, R.drawable.ic_warmth,
      R.drawable.ic_saturation, R.drawable.ic_shadows, R.drawable.ic_highlights, R.drawable.ic_hue,
      R.drawable.ic_vigette, R.drawable.ic_sharpen, R.drawable.ic_fade};
  public int[] selectedIconRes = new int[]{R.drawable.ic_brightness_selected,
      R.drawable.ic_constract_selected, R.drawable.ic_warmth_selected,
      R.drawable.ic_saturation_selected, R.drawable.ic_shadows_selected,
      R.drawable.ic_highlights_selected, R.drawable.ic_hue_selected,
      R.drawable.ic_vigette_selected, R.drawable.ic_sharpen_selected, R.drawable.ic_fade_selected};
  public String tag = AdjustmentAdapter.class.getName();
  /**
   * Starts at 0, so the first row (Brightness) is highlighted before any click.
   */
  public int selectedPosition = 0;

  public AdjustmentAdapter(Context content) {
  }

  @Override
  public int getItemCount() {
    return labels.length;
  }

  @Override
  public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
    AdjustmentAdapter.AdjustmentHolder adjust = (AdjustmentAdapter.AdjustmentHolder) holder;
    adjust.label.setText(this.labels[position]);
    if (this.selectedPosition == position) {
      adjust.icon.setImageResource(this.selectedIconRes[position]);
      adjust.label.setTextColor(Color.parseColor("#FEA424"));
    } else {
      adjust.icon.setImageResource(this.iconRes[position]);
      adjust.label.setTextColor(Color.parseColor("#ffffff"));
    }
    // Each bind creates a new listener that captures this row's position.
    adjust.icon.setOnClickListener(new AdjustmentClickListener(this, position));
  }

  @Override
  public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

    return new AdjustmentHolder(
        ViewStringHelper.inflateInto(parent, R.layout.adjustment_item_layout, parent, false));
  }

  public static class AdjustmentHolder extends RecyclerView.ViewHolder {

    public ImageView icon;
    public TextView label;

    public AdjustmentHolder(View view) {
      super(view);
      this.icon = view.findViewById(R.id.img_ajust_icon);
      this.label = view.findViewById(R.id.tv_adjust_name);
    }
  }

  public interface OnAdjustmentClickListener {

  }

}
