/*
 * Handles a tap on one adjustment row. It records the row as the adapter's selection and passes
 * the choice to the AdjustmentFragment behind the adapter's listener, then rebinds the list. The
 * fragment receives a one-based index. The seek bar to set up is chosen by comparing that index
 * with each of the fragment's index getters in turn.
 */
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
    adapter.selectedPosition = position;
    Log.d(adapter.tag,
        "onBindViewHolder123 mListener = " + adapter.listener);
    AdjustmentAdapter.OnAdjustmentClickListener listener = adapter.listener;
    if (listener != null) {
      // Any listener of another type throws ClassCastException here.
      ScaleCallbackAdapter callback = (ScaleCallbackAdapter) listener;
      Log.d(callback.callback.getTAG(), "onAdjustmentItemClick");
      AdjustmentFragment fragment = callback.callback;
      Log.d(fragment.getTAG(), "onAdjustmentSelected");
      // The index is the row position plus one: Contrast at row 1 passes 2.
      Integer selected = position + 1;
      fragment.setSelectedIndex(selected);
      // Intrinsics.areEqual compares with equals, so boxed Integers match by value. If no getter
      // matches, the index is still stored but no seek bar is set up.
      if (Intrinsics.areEqual(selected, fragment.getBRIGHTNESS_INDEX())) {
        fragment.initBrightnessSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getCONTRAST_INDEX())) {
        fragment.initContrastSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getWHITE_BALANCE_INDEX())) {
        fragment.initWhiteBalanceSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getSATURATION_INDEX())) {
        fragment.initSaturationSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getSHADOW_INDEX())) {
        fragment.initShadowSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getHIGHLIGHT_INDEX())) {
        fragment.initHighlightSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getHUE_INDEX())) {
        fragment.initHueSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getVIGNETTE_INDEX())) {
        fragment.initVignetteSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getSHARPEN_INDEX())) {
        fragment.initSharpenSeekBar();
      } else if (Intrinsics.areEqual(selected, fragment.getHAZE_INDEX())) {
        fragment.initHazeSeekBar();
      }
    }
    // Runs even without a listener, so the highlight moves on every tap.
    adapter.notifyDataSetChanged();
  }
}
