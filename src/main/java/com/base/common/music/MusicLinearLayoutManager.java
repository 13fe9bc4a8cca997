/*
 * Vertical LinearLayoutManager whose layout pass discards any exception thrown by the standard
 * child layout.
 */
package com.base.common.music;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class MusicLinearLayoutManager extends LinearLayoutManager {
    public MusicLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Exceptions thrown while laying out children are ignored
        try {
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
        }
    }

    public MusicLinearLayoutManager(Context context) {
        // Orientation 1 is RecyclerView.VERTICAL, and false keeps items in normal top-to-bottom
        // order.
        super(context, 1, false);
    }
}
