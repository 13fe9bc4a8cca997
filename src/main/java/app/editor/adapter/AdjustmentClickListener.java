package app.editor.adapter;

import android.util.Log;
import android.view.View;

import app.audio.editor.AdjustmentFragment;
import app.audio.editor.ScaleCallbackAdapter;

import kotlin.jvm.internal.Intrinsics;

public class AdjustmentClickListener implements View.OnClickListener {

  public final AdjustmentAdapter adapter;
  public final int position;

  public AdjustmentClickListener(AdjustmentAdapter adjustmentAdapter, int position) {
    adapter = adjustmentAdapter;
    this.position = position;
  }

  @Override
  public void onClick(View v) {
    // The selection is updated before the callback, so the next rebind highlights this row.
    adapter.selectedPosition = position;
    Log.d(adapter.tag,
        "onBindViewHolder123 mListener = " + adapter.listener);
    AdjustmentAdapter.OnAdjustmentClickListener listener = adapter.listener;
    if (listener != null) {
      // The listener is assumed to be a ScaleCallbackAdapter, and any other type throws
      // ClassCastException.
      ScaleCallbackAdapter callback = (ScaleCallbackAdapter) listener;
      Log.d(callback.fragment.logTag, "onAdjustmentItemClick");
      AdjustmentFragment fragment = callback.fragment;
      Log.d(fragment.logTag, "onAdjustmentSelected");
      // Adjustment ids are one-based: position 0 (Brightness) maps to id 1.
      Integer selected = position + 1;
      fragment.selectedAdjustment = selected;
      if (Intrinsics.areEqual(selected, fragment.brightnessId)) {
        fragment.showBrightness();
      } else if (Intrinsics.areEqual(selected, fragment.contrastId)) {
        fragment.showContrast();
      } else if (Intrinsics.areEqual(selected, fragment.warmthId)) {
        fragment.showWarmth();
      } else if (Intrinsics.areEqual(selected, fragment.saturationId)) {
        fragment.showSaturation();
      } else if (Intrinsics.areEqual(selected, fragment.shadowsId)) {
        fragment.showShadows();
      } else if (Intrinsics.areEqual(selected, fragment.highlightsId)) {
        fragment.showHighlights();
      } else if (Intrinsics.areEqual(selected, fragment.hueId)) {
        fragment.showHue();
      } else if (Intrinsics.areEqual(selected, fragment.vignetteId)) {
        fragment.showVignette();
      } else if (Intrinsics.areEqual(selected, fragment.sharpenId)) {
        fragment.showSharpen();
      } else if (Intrinsics.areEqual(selected, fragment.fadeId)) {
        fragment.showFade();
      }
    }
    // Refreshes the whole list so the old and new selected rows both redraw.
    adapter.notifyDataSetChanged();
  }
}
