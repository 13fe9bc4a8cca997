/*
 * Reads the RecyclerView's width into the controller, derives the item width and page size from
 * it, then scrolls to the page the controller holds.
 */
package app.gallery.snap;

import app.util.common.DisplayUtilKt;


public class WidthUpdater implements Runnable {
    public final PreviewController pager;

    public WidthUpdater(PreviewController previewController) {
        this.pager = previewController;
    }

    @Override
    public void run() {
        try {
            PreviewController previewController = this.pager;
            previewController.viewWidth = previewController.recyclerView.getWidth();
            previewController = this.pager;
            // Items are 60dp narrower than the list
            previewController.itemWidth = previewController.viewWidth - Math.round(DisplayUtilKt.dpToPx(previewController.context, 60));
            previewController = this.pager;
            // For example, if dpToPx returns 180 and the width is 1080, itemWidth and pageSize
            // both become 900.
            previewController.pageSize = previewController.itemWidth;
            previewController = this.pager;
            int currentPage = previewController.page;
            if (currentPage == 0) {
                previewController.recyclerView.smoothScrollToPosition(currentPage);
            } else if (currentPage > 3) {
                previewController.recyclerView.scrollToPosition(currentPage - 1);
                this.pager.recyclerView.smoothScrollToPosition(this.pager.page);
            } else {
                previewController.recyclerView.smoothScrollToPosition(currentPage);
            }
        } catch (Exception e) {
            // After any exception, it recomputes the same three widths and falls back to a smooth
            // scroll to the first item.
            PreviewController previewController2 = this.pager;
            previewController2.viewWidth = previewController2.recyclerView.getWidth();
            previewController2 = this.pager;
            previewController2.itemWidth = previewController2.viewWidth - Math.round(DisplayUtilKt.dpToPx(previewController2.context, 60));
            previewController2 = this.pager;
            previewController2.pageSize = previewController2.itemWidth;
            previewController2.recyclerView.smoothScrollToPosition(0);
        }
    }
}
