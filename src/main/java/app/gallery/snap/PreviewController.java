/*
 * Tracks the horizontal scroll of a paged RecyclerView by summing the dx of each scroll and
 * derives the current page from pageSize. When scrolling stops, it tells the snap helper whether
 * the list rests at the first or last page. pageSize stays 0 until the posted WidthUpdater runs,
 * so page does not move before then. attach must be called before any of this works.
 */
package app.gallery.snap;

import android.content.Context;

import androidx.recyclerview.widget.RecyclerView;

public class PreviewController {
    public Context context;
    public int itemWidth;
    public int page;
    public int pageSize;
    public RecyclerView recyclerView;
    /**
     * The running sum of dx since attach; it is never reset.
     */
    public int scrollOffset;
    public EdgeAwareSnapHelper snapHelper = new EdgeAwareSnapHelper();
    public int viewWidth;

    public void attach(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        this.context = recyclerView.getContext();
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                // State 0 is the idle state; only then is the edge check made.
                if (newState == 0) {
                    EdgeAwareSnapHelper edgeAwareSnapHelper = PreviewController.this.snapHelper;
                    PreviewController previewController = PreviewController.this;
                    int offset = previewController.scrollOffset;
                    boolean reachedEdge = false;
                    if (offset != 0) {
                        int lastIndex = recyclerView.getAdapter().getItemCount() - 1;
                        PreviewController previewController2 = PreviewController.this;
                        // For example, with 5 items and a pageSize of 900, the last page begins at
                        // offset 4 * 900 = 3600.
                        if (offset == lastIndex * previewController2.pageSize) {
                            reachedEdge = true;
                        }
                    } else {
                        reachedEdge = true;
                    }
                    edgeAwareSnapHelper.atEdge = reachedEdge;
                    return;
                }
                // Any state other than idle clears the flag, so snapping resumes as soon as the
                // user drags again.
                PreviewController.this.snapHelper.atEdge = false;
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                PreviewController previewController = PreviewController.this;
                previewController.scrollOffset += dx;
                int size = previewController.pageSize;
                // This guard avoids dividing by zero before the widths are known.
                if (size > 0) {
                    int abs = Math.abs(previewController.scrollOffset - (previewController.page * size));
                    int currentSize = previewController.pageSize;
                    // The page changes only after the offset moves at least a full page from the
                    // current page's start. For example, with a pageSize of 900, page 1 and an
                    // offset of 1850, the gap is 950, and 1850 / 900 gives page 2.
                    if (abs >= currentSize) {
                        previewController.page = previewController.scrollOffset / currentSize;
                    }
                }
            }
        });
        // Reading the width is deferred to a posted runnable rather than done during attach.
        this.recyclerView.post(new WidthUpdater(this));
        this.snapHelper.attachToRecyclerView(recyclerView);
    }
}
