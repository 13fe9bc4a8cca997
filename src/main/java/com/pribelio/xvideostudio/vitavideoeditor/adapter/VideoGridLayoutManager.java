package com.pribelio.xvideostudio.vitavideoeditor.adapter;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Grid layout manager that keeps exceptions in the onLayoutChildren pass from reaching the caller.
 */
public class VideoGridLayoutManager extends GridLayoutManager {
    public VideoGridLayoutManager(Context context, int spanCount, int orientation, boolean reverseLayout) {
        super(context, spanCount, orientation, reverseLayout);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Any Exception from the superclass call is swallowed, so that pass ends with whatever
        // layout state it reached.
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Exceptions thrown while laying out children are ignored.
        }
    }
}
