/*
 * Refreshes every row of the draft list each time scrolling comes to rest; onScrolled does
 * nothing.
 */
package app.editor.callbacks;

import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.DraftActivity;

/**
 * Scroll listener for the draft RecyclerView. Only reacts to scroll-state-changed
 * (not scrolled).
 */
public class DraftScrollListener extends RecyclerView.OnScrollListener {
    public final DraftActivity activity;

    public DraftScrollListener(DraftActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        // State 0 is RecyclerView.SCROLL_STATE_IDLE, so the full refresh runs once per settled
        // scroll rather than on every scrolled step.
        if (newState == 0) {
            activity.adapter.notifyDataSetChanged();
        }
    }
}
