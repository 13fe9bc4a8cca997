/*
 * A LinearLayoutManager for RecyclerView that passes both constructors through unchanged and
 * swallows any exception thrown while laying out children.
 */
package com.pribelio.xvideostudio.vitavideoeditor.fragment;

import android.content.Context;
import android.util.AttributeSet;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class AudioManagerLinearLayoutManager extends LinearLayoutManager {
    public AudioManagerLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }

    public AudioManagerLinearLayoutManager(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        try {
            // If the superclass throws, this layout pass ends with whatever it had placed before
            // the exception.
            super.onLayoutChildren(recycler, state);
        } catch (Exception e) {
            // Layout errors are ignored so the list does not crash
        }
    }
}
