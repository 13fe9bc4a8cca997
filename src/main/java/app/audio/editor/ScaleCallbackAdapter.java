/*
 * Click listener for AdjustmentAdapter that only keeps the AdjustmentFragment passed to its
 * constructor.
 */
package app.audio.editor;

import app.editor.adapter.AdjustmentAdapter;

public final class ScaleCallbackAdapter implements AdjustmentAdapter.OnAdjustmentClickListener {
    public final AdjustmentFragment callback;

    public ScaleCallbackAdapter(AdjustmentFragment fragment) {
        this.callback = fragment;
    }



}
