/*
 * Sizes the cells of the bubble text grid. Each call looks up the list's adapter through the owner
 * fragment's view, then returns either the owner grid's full span count or a single span.
 */
package app.audio.editor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

public final class BubbleSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {
    public final BubbleTextFragment owner;

    public BubbleSpanSizeLookup(BubbleTextFragment bubbleTextFragment) {
        this.owner = bubbleTextFragment;
    }

    @Override
    public int getSpanSize(int position) {
        // The list is looked up on every call, so the owner's view must exist whenever the grid
        // lays out items.
        RecyclerView recyclerView = (RecyclerView) this.owner.getView().findViewById(R.id.rv_bubbletext);
        RecyclerView.Adapter adapter = recyclerView.getAdapter();
        // Items of view type 1 span the whole row
        if (adapter.getItemViewType(position) == 1) {
            return this.owner.gridLayoutManager.getSpanCount();
        }
        return 1;
    }
}
