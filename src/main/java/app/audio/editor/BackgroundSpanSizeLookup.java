package app.audio.editor;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.pribelio.xvideostudio.vitavideoeditor.R;

/**
 * Span lookup that lets one view type fill a whole grid row.
 */
public final class BackgroundSpanSizeLookup extends GridLayoutManager.SpanSizeLookup {

    public final BackgroundFragment fragment;

    public BackgroundSpanSizeLookup(BackgroundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public int getSpanSize(int position) {
        // Items whose adapter view type is 1 take the full span count; every other item takes
        // one column.
        return ((RecyclerView) this.fragment.findCachedView(R.id.rv_background)).getAdapter().getItemViewType(position) == 1 ?
                fragment.gridLayoutManager.getSpanCount() : 1;
    }
}
