/*
 * A LinearLayoutManager for RecyclerView whose only change is that any Exception thrown while
 * laying out children is swallowed, so the list keeps whatever state the failed pass left instead
 * of crashing.
 */
package com.pribelio.xvideostudio.vitavideoeditor.view;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class ProgressLinearLayoutManager extends LinearLayoutManager {
    public ProgressLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public ProgressLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Layout errors are deliberately ignored
        try {
            // Nothing is logged or rethrown, so a failed pass leaves no trace.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }
}
